package com.telrelix.PaymentSdkV2;

/**
 * 计费参数: the charge point ("charge_pointN" in the config) of one charge.
 */
public class PaymentParam {
	
	private int mChargePt;
	
	public PaymentParam(int chargePt) {
		mChargePt = chargePt;
	}

	/**
	 * The number is returned as given, with no range check.
	 */
	public int getmChargePt() {
		return mChargePt;
	}
}
