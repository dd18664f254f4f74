package game;

/**
 * The units of the last stage or battle.
 */
public final class BattleUnits {
	/** Removes them all, with their projectiles and effects. */
	public static void clear() {
		// CGame.clearUnits also drops the current Stage and checkpoint.
		CGame.clearUnits();
	}
}
