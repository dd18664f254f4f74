/*
 * Adapts a checkout channel to the PaymentPayImp contract. initPay stores the context, key and
 * callback, and must run before Pay because Pay reports through that callback. Pay reports
 * PAYMENT_FAILED for a null charge point; otherwise it hands the charge point, key and index to
 * the PaymentInterface singleton.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.app.Activity;
import android.content.Context;

import com.telrelix.PaymentSdkV2.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.PaymentResultCode;
import com.telrelix.PaymentSdkV2.Payments.PaymentInterface;

public class PaymentCheckout extends PaymentPayImp {

	private Context mContext;
	private PaymentInnerCb mCb;
	
	String mSzAppId;
	String mSzAppKey;
	
	@Override
	public boolean initPay(Context appContent, String appId, String appKey,
			PaymentInnerCb result) {
		
		mContext = appContent;
		
		mSzAppId = appId;
		mSzAppKey = appKey;
		mCb = result;
		
		return true;
	}

	@Override
	public void Pay(String chargePt, String price, String index) {
		if (chargePt == null)
		{
			mCb.InnerResult(PaymentResultCode.PAYMENT_FAILED, null);
		}
		else
		{
			// The stored context is cast to Activity here, so initPay must receive an Activity;
			// the app id kept by initPay is not passed on.
			PaymentInterface.getInstance((Activity) mContext, mCb).paymentByInappBilling(chargePt, mSzAppKey, index);			
		}

	}

	@Override
	public void Final() {

	}

}
