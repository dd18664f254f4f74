package game;

/**
 * The hero's actions by state and the revive state. actionTable[state][0] is the hero's animation in
 * that state: 0 idle, 1 walk, 2 attack, 14 revive, 23..30 hurt, 40 dead.
 */
public final class GameConfig {
	/** Ticks of protection left after a revive. */
	public static int reviveTimer;
	public static boolean reviving;
	/** Keys do not move the hero while set. */
	public static boolean actionLocked;
	/**
	 * States with no entry play action 0, the idle action.
	 */
	public static final short[][] actionTable = new short[41][1];

	static {
		actionTable[1][0] = 1;
		actionTable[2][0] = 5;
		actionTable[14][0] = 49;
		// Hurt states 23 and 24 play action 24; states 25 to 30 play action 26.
		for (int i = 23; i <= 30; i++) actionTable[i][0] = (short) (i < 25 ? 24 : 26);
		actionTable[40][0] = 28;
	}
}
