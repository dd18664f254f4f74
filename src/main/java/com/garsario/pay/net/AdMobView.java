/*
 * Shows a banner ad with a close button as a floating window over the activity, anchored top-left
 * through the WindowManager. The constructor prepares the window parameters that addAdView later
 * uses. show() checks the SIM and starts an AdLoaderThread only when the SIM is ready and outside
 * China. addAdView() builds the container and attaches it to the window. destory() destroys the ad
 * and removes the container if it is attached. The handler, thread and listener objects all
 * receive this instance and so share its fields.
 */
package com.garsario.pay.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.garsario.game106.en.R;

public class AdMobView {
	public Activity mContext;
	RelativeLayout container; 

	WindowManager windowManager; 
	WindowManager.LayoutParams windowParams; //WindowManager参数
	
	AdView adView;
	
	Handler handler = new AdMobHandler(this);

	ImageButton closeButton;
	
	public AdMobView(Activity context){

		mContext = context;
		
		windowManager =	(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; 
		windowParams.format = PixelFormat.RGBA_8888; 

		// Not focusable, so key input keeps going to the window underneath while the banner floats
		// over it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
	/**
	 * Returns true only when the SIM is ready, its country ISO is non-empty and not "cn", and its
	 * operator code does not begin with 460. For example, "us" with "310260" gives true and "cn"
	 * gives false. Any exception, such as an operator string shorter than three characters, is
	 * caught and gives false.
	 */
	private boolean isNonChinaSim() {
		try {
			TelephonyManager ts = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = ts.getSimState();
			if (simState == TelephonyManager.SIM_STATE_READY) {
				if ((!ts.getSimCountryIso().toLowerCase().equals("cn"))
						&& (!ts.getSimCountryIso().equals("") && ts.getSimCountryIso() != null))
					return !ts.getSimOperator().substring(0, 3).equals("460");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Builds the banner with its close button and adds it to the top-left of the window
	void addAdView() {
		container = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);

		closeButton = new ImageButton(mContext);
		// The close button starts hidden, and nothing in this method makes it visible.
		closeButton.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_close));
		closeButton.setOnClickListener(new CloseButtonListener(this));

		adView = new AdView(mContext, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(adParams);
		adView.loadAd(new AdRequest());
		adView.setAdListener(new AdMobListener(this));

		container.addView(adView);
		// It is added after adView, so it draws on top of the banner in the same top-left corner.
		container.addView(closeButton);

		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.addView(container, windowParams);
	}

	public void destory() {
		try {
			adView.destroy();
			// removeView is called only when the container is attached. If addAdView never ran,
			// adView is null; the exception is caught and printed, and nothing else happens.
			if (container.getParent() != null)
				windowManager.removeView(container);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			// Any exception during the check or the thread start is caught and printed, so show()
			// never throws.
			if (isNonChinaSim()) {
				new AdLoaderThread(this).start();
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
