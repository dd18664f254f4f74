package com.garsario.pay.net;

import android.os.Handler;
import android.os.Message;

final class AdMobHandler extends Handler {
	final AdMobView view;

	AdMobHandler(AdMobView v) {
		this.view = v;
	}

	public void handleMessage(Message msg) {
		// Every message adds the ad view, whatever its what value.
		view.addAdView();
	}
}
