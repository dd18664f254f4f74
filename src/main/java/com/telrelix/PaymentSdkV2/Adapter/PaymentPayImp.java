package com.telrelix.PaymentSdkV2.Adapter;

import android.content.Context;

import com.telrelix.PaymentSdkV2.PaymentInnerCb;

/**
 * 支付方式基类: one adapter per charge type, handed out by PaymentManager.
 */
public abstract class PaymentPayImp {

	/**
	 * The result argument is the callback this adapter reports its outcomes to.
	 */
	public abstract boolean initPay(Context appContent, String appId, String appKey, PaymentInnerCb result);
	
	/**
	 * @param chargePt	the real charge point
	 * @param price		its price
	 * @param index		the charge point index, reported back with the result
	 */
	public abstract void Pay(String chargePt, String price, String index);
	
	/**
	 * PaymentManager.finalCharge calls this before the adapter is dropped.
	 */
	public abstract void Final();
}
