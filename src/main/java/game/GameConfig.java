package game;

/**
 * The hero's action table and the revive state. actionTable[state] lists the hero's actions for
 * that state: [0] the animation.
 */
public final class GameConfig {
	/** Ticks of protection left after a revive. */
	public static int reviveTimer;
	public static boolean reviving;
	/** Keys do not move the hero while set. */
	public static boolean actionLocked;
	public static final short[][] actionTable = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 }, { 11 }, { 12 }, { 13 }, { 14 } };
}
