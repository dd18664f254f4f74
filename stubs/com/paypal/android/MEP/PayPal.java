// Stand-in for the PayPal MEP library: no PayPal account here, so a checkout is not paid unless a test's own setApproved call says so.
package com.paypal.android.MEP;

import android.content.Context;

public class PayPal {
	private static PayPal instance;
	private static boolean approved = false;

	public static void setApproved(boolean b) {
		approved = b;
	}

	public static PayPal getInstance() {
		if (instance == null)
			instance = new PayPal();
		return instance;
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/** True when the payment went through. */
	public boolean checkout(Context context) {
		return approved;
	}
}
