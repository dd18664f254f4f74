package com.garsario.pay.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobViewTest {
	@Test
	public void bannerOutsideChinaWithCloseButtonOnceTheAdCame() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// A China SIM gets no banner, so the container stays null.
		shadowOf(tm).setSimCountryIso("cn");
		shadowOf(tm).setSimOperator("46000");
		AdMobView china = new AdMobView(a);
		china.show();
		// The sleep and idle give any background work time to post to the main thread before the
		// check.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(china.container);

		shadowOf(tm).setSimCountryIso("us");
		shadowOf(tm).setSimOperator("310260");
		AdView.setFill(true);
		AdMobView view = new AdMobView(a);
		view.show();
		// Polls up to 100 times, 10 each, until the ad fills the container.
		for (int i = 0; i < 100 && view.container == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The close button is visible once the ad has come.
		assertEquals(View.VISIBLE, view.closeButton.getVisibility());
		assertNotNull(view.container.getWindowToken());
		view.closeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing detaches the container from the window, so it has no window token.
		assertNull(view.container.getWindowToken());
		// The fill flag is static, so it is cleared for later tests.
		AdView.setFill(false);
	}
}
