package com.garsario.pay.chargelib;

import android.view.View;

import com.fortumo.android.Fortumo;
import com.garsario.chargelib.ChargeManager;

final class FortumoClickListener implements View.OnClickListener {
	final ChargeListActivity activity;

	FortumoClickListener(ChargeListActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// The pay answer goes straight back, with true reported as 5001 and false as 5000.
		ChargeManager.finish(activity, Fortumo.pay(activity));
	}
}
