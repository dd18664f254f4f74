package com.garsario.pay.net;

/**
 * Starts the banner away from the caller; the views themselves are built on the UI thread by the
 * view's handler.
 */
final class AdLoaderThread extends Thread {
	final AdMobView view;

	AdLoaderThread(AdMobView v) {
		this.view = v;
	}

	public void run() {
		// Only a message is sent, and addAdView runs on the handler's thread.
		view.handler.sendEmptyMessage(0);
	}
}
