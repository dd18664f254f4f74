package game;

/**
 * The outcome of the last stage or battle.
 */
public final class BattleState {
	/** No outcome: not won, not ended, no result. */
	public static void reset() {
		CGame.battleWon = false;
		CGame.battleEnded = false;
		// -1 means no result, since 0 would read as a clear.
		CGame.result = -1;
		CGame.score = 0;
	}
}
