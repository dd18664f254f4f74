/*
 * Defines how a named file becomes PaymentCfgData.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;

/**
 * 读取配置文件类
 */
public abstract class PaymentRdCfgImp {

	public abstract PaymentCfgData readCfgFile(String fileName, Activity activity);
	
}
