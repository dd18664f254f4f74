/*
 * Entry point that apps use to start payments: getInstance keeps one shared object and refreshes
 * its launching activity and result callback on each call. paymentByInappBilling records the
 * Google IAB payment type and launches GoogleIABChargeActivity for a result, passing the goods id,
 * key and charge index as intent extras. The outcome later reaches the callback stored in
 * PaycbHolder rather than a return value.
 */
package com.telrelix.PaymentSdkV2.Payments;

import android.app.Activity;
import android.content.Intent;

import com.telrelix.PaymentSdkV2.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.Payments.Checkout.GoogleIABChargeActivity;

public class PaymentInterface {

	/**
	 * Intent extra keys; EXTRA_GOODS_KEY, EXTRA_GOODS_ID and EXTRA_CHARGE_INDEX are the ones the
	 * in-app billing activity reads.
	 */
	public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
	public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
	public static final String EXTRA_GOODS_KEY = "EXTRA_GOODS_KEY";
	public static final String EXTRA_GOODS_ID = "EXTRA_GOODS_ID";
	public static final String EXTRA_GOODS_NAME = "EXTRA_GOODS_NAME";
	public static final String EXTRA_GOODS_PRICE = "EXTRA_GOODS_PRICE";
	public static final String EXTRA_GOODS_AMOUNT = "EXTRA_GOODS_COUNT";
	public static final String EXTRA_PAYMENT_RESULT = "EXTRA_PAYMENT_RESULT";
	public static final String EXTRA_CHARGE_INDEX = "EXTRA_CHARGE_INDEX";
	public static final int REQUEST_CODE_PAYPAL = 1;
	public static final int REQUEST_CODE_FORTUMO = 2;
	public static final int REQUEST_CODE_INAPPBILLING = 3;
	public static final int REQUEST_CODE_TAPJOY = 4;
	public static final int REQUEST_CODE_YOUMI = 5;
	public static final int REQUEST_CODE_SMS = 6;
	public static final int RESULT_CODE_PAYMENT_SUCCESS = 1;
	public static final int RESULT_CODE_PAYMENT_FAILL = 2;

	private static PaymentInterface instance = null;

	private Activity mContext;
	/**
	 * Starts as PayPal and returns to it through resetPaymentType; paymentByInappBilling switches
	 * it to Google IAB.
	 */
	private int mPaymentType = PayStatusNet.TYPE_PAY_PAL;

	private PaymentInterface(Activity context, PaymentInnerCb resultCb) {

		PaycbHolder.getInstance().init(resultCb);
		
		mContext = context;
		
	}

	/**
	 * Later calls return the existing instance, set to the context and callback they pass.
	 */
	public static PaymentInterface getInstance(Activity context, PaymentInnerCb resultCb) {

		if (instance == null) {
			instance = new PaymentInterface(context, resultCb);
		}
		// Runs on every call so the newest callback and activity win, e.g. a second activity
		// calling getInstance becomes the one that launches later charges.
		PaycbHolder.getInstance().init(resultCb);
		instance.mContext = context;
		return instance;
	}

	public int getPaymentType() {
		return mPaymentType;
	}

	public void resetPaymentType() {
		mPaymentType = PayStatusNet.TYPE_PAY_PAL;
	}
	
	public void paymentByInappBilling(String goodId, String key, String index) {
		
		try {
			
			mPaymentType = PayStatusNet.TYPE_GOOGLE_IAB;

			Intent intent = new Intent();
			intent.putExtra(PaymentInterface.EXTRA_CHARGE_INDEX, index);
			intent.putExtra(PaymentInterface.EXTRA_GOODS_ID, goodId);
			intent.putExtra(PaymentInterface.EXTRA_GOODS_KEY, key);

			intent.setClass(mContext, GoogleIABChargeActivity.class);

			// Uses REQUEST_CODE_INAPPBILLING (3) so the caller's onActivityResult can tell this
			// charge apart.
			mContext.startActivityForResult(intent, REQUEST_CODE_INAPPBILLING);

		} catch (Exception e) {
			// Launch failures are printed and swallowed, and the payment type stays set to Google
			// IAB even then.
			e.printStackTrace();
			return;
		} catch (Error er) {

		}
		
	}	

	public void paymentIsSupportCheckout() {
	}

}
