package com.garsario.framework.core;

/**
 * The character view has stopped: the game pauses with it.
 */
class StopListener implements CharacterView.Listener {
	private final JoyLibActivity activity;

	StopListener(JoyLibActivity activity) {
		this.activity = activity;
	}

	public void onChange() {
		// This is paired with StartListener, which resumes what this pauses.
		activity.gameManager.pause();
	}
}
