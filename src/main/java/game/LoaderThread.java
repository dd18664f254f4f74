package game;

/**
 * Loads the animation sets listed in TitleMenu.pendingLoad into CGame.animations, then clears TitleMenu.loadingFlag.
 */
public final class LoaderThread extends Thread {
	public void run() {
		for (int i = 0; i < TitleMenu.pendingLoad.length; i++) {
			// Sets already in memory are kept.
			if (CGame.animations[TitleMenu.pendingLoad[i]] == null) {
				CGame.animations[TitleMenu.pendingLoad[i]] = ResourceLoader.loadAnimation(TitleMenu.pendingLoad[i]);
			}
		}
		// This is cleared only after the loop, so a waiter sees every listed set loaded.
		TitleMenu.loadingFlag = false;
	}
}
