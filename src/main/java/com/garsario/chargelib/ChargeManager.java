package com.garsario.chargelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garsario.pay.chargelib.ChargeListActivity;
import com.garsario.pay.chargelib.a.ChargeRule;

import java.util.ArrayList;

/**
 * Opens the charge list for the host, which gets "ChargeResult" ("5001" paid, "5000" not) in its
 * onActivityResult with request code 1.
 */
public class ChargeManager {
	private static ChargeManager instance;
	private Activity activity;
	private ChargeRule rule;
	private boolean closeSMS;

	/**
	 * There is one manager per process, and each call rebinds it to the calling activity, so the
	 * latest caller receives the result.
	 */
	public static ChargeManager getInstance(Activity a) {
		if (instance == null)
			instance = new ChargeManager();
		instance.activity = a;
		return instance;
	}

	/**
	 * Offers PayPal and Fortumo; Fortumo pays by SMS, so it is closed when no SIM card is ready.
	 */
	public void initialize() {
		ArrayList<Integer> types = new ArrayList<Integer>();
		// The type numbers follow ChargeRule, and their order here is the order of the buttons.
		types.add(0);
		types.add(1);
		rule = new ChargeRule(types);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Any SIM state other than ready, such as absent, locked or unknown, closes the SMS
		// choice.
		closeSMS = tm.getSimState() != TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Call initialize first, because start sends whatever rule and closeSMS initialize last set.
	 */
	public void start() {
		Intent intent = new Intent(activity, ChargeListActivity.class);
		intent.putExtra("chargeRule", rule);
		intent.putExtra("closeSMS", closeSMS);
		activity.startActivityForResult(intent, 1);
	}

	/** Ends the charge list with the answer of the charge service it used. */
	public static void finish(Activity list, boolean paid) {
		Intent data = new Intent();
		data.putExtra("ChargeResult", paid ? "5001" : "5000");
		// This path always reports a credit amount of "0".
		data.putExtra("credit_amount", "0");
		list.setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		list.finish();
	}
}
