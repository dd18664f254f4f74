package game;

/**
 * Switches the in-game menu reads and sets: tips off (no hint image on the top bar), busy (no
 * reward popup is taken from the queue), the stage running (cleared as the menu leaves it).
 */
public final class Flags {
	/**
	 * All of these start false and hold across stages until code sets them again.
	 */
	public static boolean tipsDisabled;
	public static boolean busy;
	public static boolean running;
	public static boolean active;
}
