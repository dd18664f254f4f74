package com.garsario.chargelib.googleIAB;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telrelix.PaymentSdkV2.Payments.Checkout.BillingService;
import com.telrelix.PaymentSdkV2.Payments.Checkout.Consts;
import com.telrelix.PaymentSdkV2.Payments.Checkout.PurchaseObserver;
import com.telrelix.PaymentSdkV2.Payments.Checkout.ResponseHandler;

/**
 * Buys the Google IAB item named by the "product_id" extra and answers the host with "ChargeResult"
 * ("5001" paid, "5000" not) and "credit_amount" (the quantity bought).
 */
public class GoogleIABChargeActivity extends Activity {
	private BillingService billingService;
	private PurchaseObserver observer;
	private String productId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productId = getIntent().getStringExtra("product_id");
		billingService = new BillingService();
		billingService.setContext(this);
		// Every failure path answers 5000 with amount 0, and only a purchase of this product
		// answers 5001.
		observer = new PurchaseObserver(this, new Handler()) {
			public void onBillingSupported(boolean supported) {
				if (!supported)
					finishCharge(5000, 0);
			}

			public void onPurchaseStateChange(Consts.PurchaseState state, String itemId, int quantity, long time,
					String payload) {
				// Other states and other items are ignored and the activity stays open. A missing
				// product_id extra means no purchase ever matches.
				if (state == Consts.PurchaseState.PURCHASED && itemId.equals(productId))
					finishCharge(5001, quantity);
			}

			public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode code) {
				if (code != Consts.ResponseCode.RESULT_OK)
					finishCharge(5000, 0);
			}

			// Restored transactions grant nothing here.
			public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode code) {
			}
		};
		// The observer is registered before the request so that responses to it reach this
		// observer.
		ResponseHandler.register(observer);
		// False means the request was not sent, so the answer is given at once.
		if (!billingService.requestPurchase(productId, null))
			finishCharge(5000, 0);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops callbacks from reaching a finished activity; then the service
		// binding is released.
		ResponseHandler.unregister(observer);
		billingService.unbind();
	}

	private void finishCharge(int code, int amount) {
		Intent data = new Intent();
		data.putExtra("ChargeResult", String.valueOf(code));
		data.putExtra("credit_amount", String.valueOf(amount));
		// RESULT_OK is returned only for code 5001.
		setResult(code == 5001 ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
