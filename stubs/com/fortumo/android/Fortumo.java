// Stand-in for the Fortumo SMS payment library: no SMS is sent here, so a payment is not made unless a test's own setPaid call says so.
package com.fortumo.android;

import android.content.Context;

public class Fortumo {
	private static boolean paid = false;

	public static void setPaid(boolean b) {
		paid = b;
	}

	/** True when the SMS payment went through. */
	public static boolean pay(Context context) {
		return paid;
	}
}
