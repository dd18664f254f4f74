/*
 * Result codes passed to PaymentInnerCb; the values are the distinct powers of two 1, 2, 4 and 8.
 */
package com.telrelix.PaymentSdkV2;

public class PaymentResultCode {


	public final static int PAYMENT_SUCCESS = 1;
	public final static int PAYMENT_FAILED = 2;
	public final static int PAYMENT_USR_CANCEL = 4;
	public final static int PAYMENT_NOT_SUPPORT = 8; 
}
