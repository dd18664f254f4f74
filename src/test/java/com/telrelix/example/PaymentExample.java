package com.telrelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentLogic;
import com.telrelix.PaymentSdkV2.PaymentParam;
import com.telrelix.PaymentSdkV2.Payments.Checkout.GoogleIABChargeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** README example: a game's payment class on PaymentLogic, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

	/**
	 * One object is both the PaymentLogic and its own callback, which is why initCharge is passed
	 * this.
	 */
	static class GamePayment extends PaymentLogic implements PaymentCb {
		public void PaymentResult(int result, String[] cbParam) {
			System.out.println("PaymentCb.PaymentResult: " + result + " " + Arrays.toString(cbParam));
		}

		void run(Activity game) {
			System.out.println("initCharge (joy_payment.chg): " + initCharge(this, game));
			doCharge(new PaymentParam(1));	// charge point 1 goes through the Google IAB adapter
			// getNextStartedActivity removes the intent from the queue, so the later call sees
			// only the detail page.
			Intent iab = shadowOf(game).getNextStartedActivity();
			System.out.println("doCharge(1) started " + iab.getComponent().getShortClassName());
			Robolectric.buildActivity(GoogleIABChargeActivity.class, iab).setup();	// Robolectric starts no activity itself
			startDetail();
			System.out.println("startDetail opened " + shadowOf(game).getNextStartedActivity().getDataString());
			finalChg();
			System.out.println("finalChg: adapters ended");
		}
	}

	@Test public void run() {
		// The activity is fully set up (created, started, resumed) before a charge starts from it.
		new GamePayment().run(Robolectric.buildActivity(Activity.class).setup().get());
	}
}
