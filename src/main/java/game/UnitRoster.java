package game;

/**
 * The scene's units whose state (values[3]) the scene record keeps, and the active one.
 */
public final class UnitRoster {
	/**
	 * The roster starts empty, so activeIndex 0 names no unit until units is filled.
	 */
	public static Actor[] units = new Actor[0];
	public static int activeIndex;
}
