package com.garsario.framework.core;

import android.content.DialogInterface;

/** Yes in the quit dialog: the game and the activity end. */
class QuitConfirmListener implements DialogInterface.OnClickListener {
	private final JoyLibActivity activity;

	QuitConfirmListener(JoyLibActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is not dismissed here, because exitApp ends the activity that holds it.
		activity.exitApp();
	}
}
