package com.garsario.framework.core;

import android.content.DialogInterface;

/** No in the quit dialog: it closes, and a later Back opens it again. */
class QuitCancelListener implements DialogInterface.OnClickListener {
	private final JoyLibActivity activity;

	QuitCancelListener(JoyLibActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Whether Back opens a new dialog depends on this flag, not on the dialog.
		activity.quitDialogShown = false;
		dialog.dismiss();
	}
}
