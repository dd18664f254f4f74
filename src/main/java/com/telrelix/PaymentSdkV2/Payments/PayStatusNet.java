/*
 * Integer constants shared by the payment code: PAY_* values are outcomes passed to
 * handleChargeResult, and TYPE_* values identify the payment method held by PaymentInterface.
 */
package com.telrelix.PaymentSdkV2.Payments;

public class PayStatusNet {

	private static final String TAG = "PayStatusNet";
	
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 1;
	public static final int PAY_FAILURE = 2;
	public static final int SEE_PRICE_CANCEL = 3;
	public static final int SEE_PAY_PAL_CANCEL = 3;
		
	public static final int TYPE_PAY_PAL = 0;
	public static final int TYPE_FORTUMO = 1;
	public static final int TYPE_LT_SMS = 2;
	public static final int TYPE_GOOGLE_IAB = 3;
	
	private static final boolean IS_TESTING = true;
	
}
