package game;

/**
 * The feat just unlocked (Achievements), shown over the stage for a while.
 */
public final class GameFlags {
	public static byte unlocked = -1;
	public static int ticks;

	public static void showUnlock(byte type) {
		unlocked = type;
		// Shown for 60 ticks; unlocked is -1 while no feat is shown.
		ticks = 60;
	}
}
