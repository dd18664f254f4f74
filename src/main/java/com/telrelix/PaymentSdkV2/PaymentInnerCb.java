package com.telrelix.PaymentSdkV2;

import java.util.ArrayList;

/**
 * 支付内部回调接口
 */
public interface PaymentInnerCb 
{
	/**
	 * 回调接口
	 * @param result
	 * @param cbParam
	 */
	public void InnerResult(int result, ArrayList<String> cbParam);
}
