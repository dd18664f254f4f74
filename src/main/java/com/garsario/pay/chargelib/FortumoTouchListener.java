package com.garsario.pay.chargelib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the Fortumo button while it is held; the click itself goes on to FortumoClickListener.
 */
final class FortumoTouchListener implements View.OnTouchListener {
	final ChargeListActivity activity;

	FortumoTouchListener(ChargeListActivity a) {
		this.activity = a;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The button is at half alpha while pressed, and up or cancel restores full alpha.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setAlpha(0.5f);
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			v.setAlpha(1f);
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
