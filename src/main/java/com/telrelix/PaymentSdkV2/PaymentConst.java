/*
 * Holds shared payment constants: numeric payment type ids, the configuration file name given to
 * the loader, and data paths built from Environment.getDataDirectory() when the class loads.
 */
package com.telrelix.PaymentSdkV2;

import android.os.Environment;

import java.util.ArrayList;

public class PaymentConst {
	
	public static final int PAYMENT_TYPE_CHECKOUT = 3;
	public static final int PAYMENT_TYPE_FORTUMO = 1;
	public static final int PAYMENT_TYPE_PAYPAL = 2;
	public static final int PAYMENT_TYPE_SMS = 4;
	public static final int PAYMENT_TYPE_TAPJOY = 6;
	public static final int PAYMENT_TYPE_YOUMI = 5;
	public static final int PAYMENT_TYPE_GARSARIO = 7;
	/***
	 * 文件名
	 */
	public static final String PAYMENT_CFG_FILE = "joy_payment.chg";
	
	/**
	 * Stays null until init runs.
	 */
	public static ArrayList<Integer> Paymenticon = null;
	/**
	 * 结果单位
	 */
	public static final int PAY_RESULT_UNIT = 0;
	/**
	 * 结果数量
	 */
	public static final int PAY_RESULT_AMOUNT = 1;
	
	/**
	 * 目录 手机根目录
	 */
	public static final String PAYMENT_DIR_DATA = Environment.getDataDirectory().getAbsolutePath() + "/data/";
	
	/**
	 * sms缓存目存
	 */
	public static final String PAYMENT_SMS_DIR = PAYMENT_DIR_DATA;
	
	/**
	 * Called from PaymentLogic.initCharge; it creates the list only once and keeps any existing
	 * one on later calls.
	 */
	static void init(){
		// 初始化支付图标列表
		if( PaymentConst.Paymenticon == null ){
			PaymentConst.Paymenticon = new ArrayList<Integer>();
		}
	}
}
