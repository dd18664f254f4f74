/*
 * Runs a charge. initCharge stores the callback and game Activity, loads the configuration and
 * prepares PaymentConst. doCharge records the charge point and pays only when the point has
 * exactly one usable payment type. It reads that option's type and price and finds the type's app
 * id and key. Then it initializes the matching PaymentManager adapter with the Activity and
 * PaymentConfig as result callback and calls Pay.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.Adapter.PaymentPayImp;

import java.util.ArrayList;

/**
 * 支付组件
 */
public class PaymentLogic {
	
	/***
	 * 当前计费参数
	 */
	private PaymentParam 	mParam;
	
	private PaymentCb  mResultCb;
	
	private Activity mGameActivity;
	
	private static String	TAG = "PaymentLogic";
	
	
	private Activity mPaymentActivity;
	
	/**
	 * Needs a successful initCharge first. Counts other than 1 and missing option or type data
	 * only log, and no result reaches the callback.
	 */
	protected void doCharge(PaymentParam param) {
		setmParam(param);
		
		// Must follow setmParam, which sets the charge point this count is read for.
		int currentPayNum =  PaymentConfig.getInstance().getCurrentChgptUseablePayNum();
		
		if(currentPayNum <= 0)
		{
			Log.e(TAG, "计费点 " + mParam.getmChargePt() + " 可用支付类型数量 " + currentPayNum);
		}
		else if( 1 == currentPayNum)
		{
			ArrayList<String> paramList = PaymentConfig.getInstance().getFirstUseablePaymentParam();
			if(null != paramList)
			{
				ArrayList<String> appidAndKeyList = PaymentConfig.getInstance().getAppidAndKeyByPaymentType(paramList.get(0));
				if(null != appidAndKeyList)
				{
					String tmpID = appidAndKeyList.get(0);
			        String tmpKey = appidAndKeyList.get(1);
			        
			        try
			        {
			        	PaymentManager __instance =  PaymentManager.getInstance();
			        	PaymentPayImp __imp = __instance.getGivenPay(paramList.get(0));
			        	__imp.initPay(mGameActivity, tmpID, tmpKey, PaymentConfig.getInstance());
						// An absent real point becomes the string "null" through String.valueOf.
						PaymentManager.getInstance().getGivenPay(paramList.get(0)).Pay(String.valueOf(PaymentConfig.getInstance().getRealPointByChargePointIndex(String.valueOf(mParam.getmChargePt()))), paramList.get(1), String.valueOf(mParam.getmChargePt()));
					}
			        catch (Exception e) 
			        {
						Log.e(TAG, "支付异常！");
						// The null list reaches the game's callback as an empty array.
						PaymentConfig.getInstance().InnerResult(PaymentResultCode.PAYMENT_FAILED, null);
					}	
				}
			}
			else 
			{
				Log.e(TAG, "获取计费点 " + mParam.getmChargePt() + " 可用支付类型错误");
			}
		}
		else
		{
			Log.e(TAG, "此版本不支持一个计费点有多种计费方式！");
			Log.e(TAG, "此版本不支持一个计费点有多种计费方式！");
			Log.e(TAG, "此版本不支持一个计费点有多种计费方式！");
		}	
	}
	
	
	protected boolean initCharge(PaymentCb resultCb, Activity activity) {
		boolean isInitSuccess = false;
		if(resultCb != null && activity != null){
			try{
				mResultCb = resultCb;
				mGameActivity = activity;
				
				PaymentConfig.getInstance().loadConfigFile(resultCb, PaymentConst.PAYMENT_CFG_FILE,
						mGameActivity);
				
				// 初始化 常量
				PaymentConst.init();
				
				isInitSuccess = true;
			}catch(Exception e){
				Log.e(TAG, "PaymentLogic initCharge failed !!!");
			}
		}else{
			Log.e(TAG, "PaymentLogic initCharge param error !!!");
		}
		return isInitSuccess;
	}	
	
	private void setmParam(PaymentParam param) {
		if(param == null){
			Log.e(TAG, "PaymentLogic setmParam param empty!!!");
		}
		mParam = param;
		
		PaymentConfig.getInstance().setmCurrentChgPt(String.valueOf(param.getmChargePt()));
	}
	
	
	/**
	 * 打开应用商店中本应用的详情页
	 */
	protected void startDetail(){
		// Request code 1 comes back in the Activity's onActivityResult.
		Uri uri = Uri.parse("market://details?id="+ mGameActivity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mGameActivity.startActivityForResult(intent, 1);
	}
	
	protected void finalChg()
	{
		PaymentManager.getInstance().finalCharge();
	}
}
