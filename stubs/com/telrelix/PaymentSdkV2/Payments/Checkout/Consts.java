// Stand-in for the Google Play in-app billing v2 constants: the purchase states and response codes the market sends.
package com.telrelix.PaymentSdkV2.Payments.Checkout;

public class Consts {
	public enum PurchaseState { PURCHASED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR }
}
