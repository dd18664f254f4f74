package com.garsario.framework.core;

/**
 * The character view has started: the game resumes with it.
 */
class StartListener implements CharacterView.Listener {
	private final JoyLibActivity activity;

	StartListener(JoyLibActivity activity) {
		this.activity = activity;
	}

	public void onChange() {
		// This undoes StopListener's pause, and both act on the same game manager.
		activity.gameManager.resume();
	}
}
