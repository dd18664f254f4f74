/*
 * Keeps a single key string in a lazily created shared instance, which the charge activity fills
 * with the trimmed goods key.
 */
package com.telrelix.PaymentSdkV2.Payments.Checkout;

public class CheckoutKey {

	static CheckoutKey mInstanceCheckoutKey = null;
	String mKeyString = null;
	
	static CheckoutKey GetInstance(){
		if(mInstanceCheckoutKey == null){
			mInstanceCheckoutKey = new CheckoutKey();
		}
		return mInstanceCheckoutKey;
	}
	
	public String GetKey() {
		return mKeyString;
	}

	public void SetKey(String key) {
		this.mKeyString = key;
	}
}
