package com.garsario.pay.net;

import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdView;

/**
 * The close button shows only once an ad is there to close.
 */
final class AdMobListener implements AdListener {
	final AdMobView view;

	AdMobListener(AdMobView v) {
		this.view = v;
	}

	public void onReceiveAd(AdView ad) {
		view.closeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * On failure the close button keeps its current visibility.
	 */
	public void onFailedToReceiveAd(AdView ad) {
	}
}
