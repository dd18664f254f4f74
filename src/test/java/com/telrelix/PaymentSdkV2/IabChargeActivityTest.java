package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrelix.PaymentSdkV2.Payments.PaycbHolder;
import com.telrelix.PaymentSdkV2.Payments.PaymentInterface;
import com.telrelix.PaymentSdkV2.Payments.Checkout.BillingService;
import com.telrelix.PaymentSdkV2.Payments.Checkout.Consts.ResponseCode;
import com.telrelix.PaymentSdkV2.Payments.Checkout.GoogleIABChargeActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabChargeActivityTest {

	/**
	 * Every callback of one test is collected here, one entry per buy, and read back by index.
	 */
	final ArrayList<String> results = new ArrayList<String>();

	/** Buys point "p7" for charge index 7 with the market answering `answer`; returns the activity's "ChargeResult". */
	String buy(ResponseCode answer) {
		BillingService.setAnswer(answer);
		// The holder is initialised again on each buy, so the callback writes into this test's
		// list.
		PaycbHolder.getInstance().init((code, params) -> results.add(code + " " + params));
		Intent i = new Intent().putExtra(PaymentInterface.EXTRA_GOODS_ID, "p7")
				.putExtra(PaymentInterface.EXTRA_GOODS_KEY, " key ").putExtra(PaymentInterface.EXTRA_CHARGE_INDEX, "7");
		GoogleIABChargeActivity a = Robolectric.buildActivity(GoogleIABChargeActivity.class, i).setup().get();
		// The purchase finishes on the main looper, so it is idled before checking that the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent().getStringExtra("ChargeResult");
	}

	/**
	 * The answer is cleared so that later tests run with no market.
	 */
	@After public void noMarket() {
		BillingService.setAnswer(null);
	}

	@Test public void purchaseResult() {
		assertEquals("5001", buy(ResponseCode.RESULT_OK));
		assertEquals("1 [7]", results.get(0));
		// Cancel and error both give ChargeResult 5000; only the callback code (4 or 2) tells them
		// apart.
		assertEquals("5000", buy(ResponseCode.RESULT_USER_CANCELED));
		assertEquals("4 []", results.get(1));
		assertEquals("5000", buy(ResponseCode.RESULT_ERROR));
		assertEquals("2 []", results.get(2));
	}
}
