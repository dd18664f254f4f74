/*
 * Runs one in-app billing purchase as its own activity. onCreate reads the product id, charge
 * index and key from the launching intent, stores the key in CheckoutKey, registers an observer
 * and requests the purchase. Billing outcomes arrive through the observer's callbacks, which map
 * them to a pay status and pass it to handleChargeResult. That method reports the outcome to the
 * shared PaymentInnerCb held by PaycbHolder, sets the activity result and finishes, so a purchase
 * attempt ends the activity once an outcome is known. The observer is registered with
 * ResponseHandler while the activity is started, and the billing service is unbound on destroy.
 */
package com.telrelix.PaymentSdkV2.Payments.Checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.Payments.PayStatusNet;
import com.telrelix.PaymentSdkV2.Payments.PaycbHolder;
import com.telrelix.PaymentSdkV2.Payments.PaymentInterface;

import java.util.ArrayList;

public class GoogleIABChargeActivity extends Activity {

	private static final String TAG = "GoogleIABCharge";

	// define request code
	public static final int REQUEST_CODE_IAB = 1;
	public static final int REQUEST_CODE_IAB_GOODS = 3; 

	private BillingService mBillingService = null;
	private GoogleIABChargeObserver mGoogleIABChargeObserver = null;
	private static Handler mHandler = null;

	private String mProductId;
	private Activity mActivity;

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	/**
	 * Charge index from the launching intent; on success it is passed back to the callback as the
	 * only element of the result list.
	 */
	private static String mIndex = null;
	boolean hasPay = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = this;

		Intent extras = getIntent();

		mProductId = extras.getStringExtra(PaymentInterface.EXTRA_GOODS_ID);
		mIndex = extras.getStringExtra(PaymentInterface.EXTRA_CHARGE_INDEX);

		String keyString = extras.getStringExtra(PaymentInterface.EXTRA_GOODS_KEY);
		
		// The goods key extra must be present, since trim is called on it without a null check.
		CheckoutKey.GetInstance().SetKey(keyString.trim());
		
		mHandler = new Handler();

		mBillingService = new BillingService();
		mBillingService.setContext(this);

		mGoogleIABChargeObserver = new GoogleIABChargeObserver(mHandler);

		// Registering before the purchase request is sent lets responses to that request reach the
		// observer.
		ResponseHandler.register(mGoogleIABChargeObserver);

		startCharge();
	}

	@Override
	protected void onStart(){
		super.onStart();
		ResponseHandler.register(mGoogleIABChargeObserver);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// The observer is unregistered here and registered again in onStart, so billing callbacks
		// reach it only while the activity is started.
		ResponseHandler.unregister(mGoogleIABChargeObserver);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Unbinds the billing service that was given this activity as its context in onCreate.
		mBillingService.unbind();
	}

	public void startCharge() {
		// A false return means the purchase request was not issued; the caller then gets a cancel
		// outcome (callback code 4, result 5000) and the activity finishes.
		if (!mBillingService.requestPurchase(mProductId, null)) {
			hasPay = false;
			Toast.makeText(mActivity, "Payment failed", Toast.LENGTH_SHORT).show();
			handleChargeResult(PayStatusNet.PAY_CANCEL, 5000);

			mActivity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	private void handleChargeResult(int payStates, int resultCode) {
		Intent paymentIntent = getIntent();
		// The numeric code is stored as a string, e.g. 5001 becomes "5001" under ChargeResult.
		paymentIntent.putExtra("ChargeResult", new StringBuilder(String.valueOf(resultCode)).toString());
		try{
			ArrayList<String> retParamArrayList = new ArrayList<String>();
			
			// Mapping to callback codes: success gives 1 with the charge index, while failure
			// gives 2 and every other status, including cancel, gives 4, both with an empty list.
			if(payStates == PayStatusNet.PAY_SUCCESS){
				retParamArrayList.add(mIndex);
				PaycbHolder.getInstance().getPaycb().InnerResult(1, retParamArrayList);
			}else if(payStates == PayStatusNet.PAY_FAILURE){
				PaycbHolder.getInstance().getPaycb().InnerResult(2, retParamArrayList);
			}else{
				PaycbHolder.getInstance().getPaycb().InnerResult(4, retParamArrayList);
			}
		}catch(Exception e){
			// Any exception from the callback, including a NullPointerException when no callback
			// was set, is only logged, so the result is still set and the activity still finishes.
			Log.e(TAG,"handleChargeResult failed!");
		}
		// The result code is REQUEST_CODE_IAB (1) for every outcome; the outcome itself travels in
		// the ChargeResult extra and the callback.
		setResult(REQUEST_CODE_IAB, paymentIntent);
		finish();
	}

	private class GoogleIABChargeObserver extends PurchaseObserver {

		public GoogleIABChargeObserver(Handler handler) {
			super(mActivity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (!supported) {
				mActivity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				hasPay = false;
				Toast.makeText(mActivity, "Payment failed", Toast.LENGTH_SHORT).show();
				handleChargeResult(PayStatusNet.PAY_CANCEL, 5000);

			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			// Only a PURCHASED state for the requested product ends the charge; other states or
			// item ids are ignored and the activity stays open.
			if (purchaseState == Consts.PurchaseState.PURCHASED && mProductId != null && mProductId.equals(itemId)) {

				hasPay = true;
				Toast.makeText(mActivity, "Payment received", Toast.LENGTH_SHORT).show();
				handleChargeResult(PayStatusNet.PAY_SUCCESS, 5001);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// The request was accepted; the goods are delivered once the purchase state change arrives.
				return;

			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {// The user canceled the purchase.

				hasPay = false;

				Toast.makeText(mActivity, "Payment failed", Toast.LENGTH_SHORT).show();
				handleChargeResult(PayStatusNet.PAY_CANCEL, 5000);
			} else {
				// Any response other than OK or user cancel is reported as a failure, callback
				// code 2.
				hasPay = true;
				Toast.makeText(mActivity, "Payment failed", Toast.LENGTH_SHORT).show();
				handleChargeResult(PayStatusNet.PAY_FAILURE, 5000);
			}

			finish();
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode response) {
			if (response == Consts.ResponseCode.RESULT_OK) {
			}
		}
	}

}
