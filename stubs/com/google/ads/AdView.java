// Stand-in for the AdMob SDK's banner view: no ad server here, so a request gets no ad unless a test's own setFill call says so.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private static boolean fill = false;
	private final AdSize size;
	private AdListener listener;
	private boolean destroyed;

	public static void setFill(boolean b) {
		fill = b;
	}

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * d), (int) (size.height * d));
	}

	/** The answer comes later on the UI thread, to the listener set by then. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null || destroyed)
					return;
				if (fill)
					listener.onReceiveAd(AdView.this);
				else
					listener.onFailedToReceiveAd(AdView.this);
			}
		});
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void destroy() {
		destroyed = true;
	}
}
