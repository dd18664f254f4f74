// Stand-in for the Google Play in-app billing v2 service: no market here, so no purchase is paid unless a test's own setAnswer call says so.
package com.telrelix.PaymentSdkV2.Payments.Checkout;

import android.content.Context;

public class BillingService {

	/** The market's answer to purchase requests; null: no market to bind, so a request cannot be sent. */
	private static Consts.ResponseCode sAnswer = null;

	public static void setAnswer(Consts.ResponseCode answer) {
		sAnswer = answer;
	}

	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	/** Answers asynchronously through ResponseHandler; RESULT_OK is followed by the item's PURCHASED state. */
	public boolean requestPurchase(String productId, String developerPayload) {
		if (sAnswer == null)
			return false;
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), sAnswer);
		if (sAnswer == Consts.ResponseCode.RESULT_OK)
			ResponseHandler.purchaseResponse(productId, developerPayload);
		return true;
	}

	public void unbind() {
	}
}
