package com.telrelix.PaymentSdkV2;

/**
 * 支付结果回调: the game's side of a charge, told by PaymentConfig.InnerResult.
 */
public interface PaymentCb 
{
	/**
	 * @param result	a PaymentResultCode value
	 * @param cbParam	what the adapter reports (charge index, amount, currency)
	 */
	public void PaymentResult(int result, String[] cbParam);
}
