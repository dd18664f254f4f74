package com.garsario.framework.api;

import android.os.Handler;
import android.view.View;

/**
 * The host activity's parts that the framework reaches from outside the UI thread.
 */
public interface ActivityCallbacks {
	void showQuitDialog();

	View getContentView();

	/**
	 * Other threads post to this handler to run work on the UI.
	 */
	Handler getHandler();
}
