package com.telrelix.PaymentSdkV2.Adapter;

import com.telrelix.PaymentSdkV2.PaymentConst;

import java.util.HashMap;

/**
 * Hands out one adapter per charge type, numbered as in PaymentConst, and ends them all in finalCharge.
 */
public class PaymentManager {
	
	private static PaymentManager mInstance = null;
	
	private HashMap<String, PaymentPayImp> mPays = new HashMap<String, PaymentPayImp>();
	
	public static PaymentManager getInstance()
	{
		// The instance is made lazily and without synchronization.
		if(null == mInstance)
		{
			mInstance = new PaymentManager();
		}	
		return mInstance;
	}
	
	/**
	 * Returns null for a type that has no adapter.
	 */
	public PaymentPayImp getGivenPay(String type)
	{
		// Adapters are cached by the type string, so "1" and "01" parse alike but are kept apart.
		PaymentPayImp pay = mPays.get(type);
		if(null == pay)
		{
			// A non-numeric type throws NumberFormatException.
			switch(Integer.parseInt(type))
			{
			case PaymentConst.PAYMENT_TYPE_CHECKOUT: pay = new PaymentCheckout(); break;
			case PaymentConst.PAYMENT_TYPE_YOUMI: pay = new PaymentOfferYoumi(); break;
			case PaymentConst.PAYMENT_TYPE_TAPJOY: pay = new PaymentTapjoy(); break;
			// An unknown number caches nothing, so each later call tries again.
			default: return null;
			}
			mPays.put(type, pay);
		}
		return pay;
	}
	
	public void finalCharge()
	{
		for(PaymentPayImp pay : mPays.values())
		{
			// Every cached adapter is ended once and then forgotten, so the next getGivenPay
			// builds a new one.
			pay.Final();
		}
		mPays.clear();
	}
}
