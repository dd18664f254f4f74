// Stand-in for the Google Play in-app billing v2 response dispatcher: passes the market's answers to the registered observer.
package com.telrelix.PaymentSdkV2.Payments.Checkout;

public class ResponseHandler {

	private static PurchaseObserver sObserver = null;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sObserver == observer)
			sObserver = null;
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode code) {
		PurchaseObserver o = sObserver;
		if (o != null)
			o.mHandler.post(() -> o.onRequestPurchaseResponse(request, code));
	}

	static synchronized void purchaseResponse(String itemId, String developerPayload) {
		PurchaseObserver o = sObserver;
		if (o != null)
			o.mHandler.post(() -> o.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, itemId, 1, System.currentTimeMillis(), developerPayload));
	}
}
