package com.garsario.framework.api;

import javax.microedition.io.ConnectionNotFoundException;

import android.app.Activity;
import android.view.View;

/**
 * What the running game asks of its Android host.
 */
public interface PlatformHost {
	/**
	 * The URI is passed to the host as given; failure to find a handler surfaces as the checked
	 * exception.
	 */
	boolean openUri(String uri) throws ConnectionNotFoundException;

	void showOverlay(View layout);

	void showToast(String text, int duration);

	void exitApp();

	/**
	 * This is the activity the game runs in, for calls that need a Context.
	 */
	Activity getHostActivity();
}
