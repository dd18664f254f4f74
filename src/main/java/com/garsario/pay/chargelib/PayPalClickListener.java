package com.garsario.pay.chargelib;

import android.view.View;

import com.garsario.chargelib.ChargeManager;
import com.paypal.android.MEP.PayPal;

final class PayPalClickListener implements View.OnClickListener {
	final ChargeListActivity activity;

	PayPalClickListener(ChargeListActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// The shared PayPal instance is used, and its checkout answer decides between 5001 and
		// 5000.
		ChargeManager.finish(activity, PayPal.getInstance().checkout(activity));
	}
}
