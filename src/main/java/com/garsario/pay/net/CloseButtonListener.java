package com.garsario.pay.net;

import android.view.View;

/**
 * Takes the banner off the window and releases the ad.
 */
final class CloseButtonListener implements View.OnClickListener {
	final AdMobView view;

	CloseButtonListener(AdMobView v) {
		this.view = v;
	}

	public void onClick(View v) {
		// The container leaves the window first, then destory releases the ad.
		view.windowManager.removeView(view.container);
		view.destory();
	}
}
