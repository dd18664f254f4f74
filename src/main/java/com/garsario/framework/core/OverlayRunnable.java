package com.garsario.framework.core;

import android.view.View;
import android.view.ViewGroup;

/** Shows a layout in the overlay frame above the game, on the UI thread. */
class OverlayRunnable implements Runnable {
	private final JoyLibActivity activity;
	private final View layout;

	OverlayRunnable(JoyLibActivity activity, View layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void run() {
		// Only one layout shows at a time, so the old one is removed first.
		activity.overlayLayout.removeAllViews();
		activity.overlayLayout.addView(layout);
		// The frame is added to the window once; later runs only swap its child.
		if (activity.overlayLayout.getParent() == null) {
			JoyLibActivity.currentActivity.addContentView(activity.overlayLayout, activity.overlayLayout.getLayoutParams());
		}
	}
}
