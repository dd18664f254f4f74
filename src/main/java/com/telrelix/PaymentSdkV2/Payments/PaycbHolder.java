/*
 * Holds the one PaymentInnerCb that charge activities report results to; PaymentInterface sets it
 * through init, and getPaycb returns null until then.
 */
package com.telrelix.PaymentSdkV2.Payments;

import com.telrelix.PaymentSdkV2.PaymentInnerCb;

public class PaycbHolder {
	private static PaycbHolder mInstanceHolder = null;
	private static PaymentInnerCb mCb = null;
	public static PaycbHolder getInstance(){
		if(mInstanceHolder == null){
			mInstanceHolder = new PaycbHolder();
		}
		return mInstanceHolder;
	}
	public void init(PaymentInnerCb resultCb){
		mCb = resultCb;		
	}
	public PaymentInnerCb getPaycb()
		{
		return mCb;
		}
	}
