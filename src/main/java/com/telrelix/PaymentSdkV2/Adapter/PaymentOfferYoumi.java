/*
 * Routes a payment to the Youmi offer wall and turns earned points into a success callback. The
 * constructor starts a looper thread that builds the handler; initPay stores the context and
 * callback and initialises the offers manager. Pay remembers the index and shows the offers, with
 * this object as notifier. onEarnedPoints sums the points in the order list and posts the total to
 * the handler, which shows a toast and reports PAYMENT_SUCCESS. Context, callback, index and
 * handler are static, so every instance shares the values set last.
 */
package com.telrelix.PaymentSdkV2.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.PaymentInnerCb;
import com.telrelix.PaymentSdkV2.PaymentResultCode;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.appoffers.EarnedPointsNotifier;
import net.youmi.android.appoffers.EarnedPointsOrder;
import net.youmi.android.appoffers.YoumiOffersManager;

public class PaymentOfferYoumi extends PaymentPayImp implements
		EarnedPointsNotifier {

	private static String TAG = "OffersYoumiWall";

	private static Context mContext = null;
	private static final int MSG_TYPE_NOTIFU = 1;
	private static int mCacheMoney = 0;
	private static String mIndex = null;		//针对支付所用到的索引
	
	
	static PaymentInnerCb mCbResultCb = null;
	/**
	 * Assigned on the looper thread after the constructor returns, so it is null until that thread
	 * has run; each new instance replaces it.
	 */
	private static Handler mHandler = null;
	
	public PaymentOfferYoumi() {
		Log.e(TAG, "PaymentOfferYoumi");
		new LooperThread().start();
	}
	
	@Override
	public boolean initPay(Context appContent, String appId, String appKey,
			PaymentInnerCb result) {

		mCbResultCb = result;
		
		try {
			mContext = appContent;
			YoumiOffersManager.init(mContext, appId, appKey);

			return true;
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public void Pay(String chargePt, String price, String index) {
		try {

			if (chargePt == null)
			{
				mCbResultCb.InnerResult(PaymentResultCode.PAYMENT_FAILED, null);
			}
			else
			{
				mIndex = index;
				YoumiOffersManager.showOffers(mContext, 0, this);
			}
			
		} catch (Exception ex) {
			
			// 处理异常
			ex.printStackTrace();
		}


	}

	
	/**
	 * 有米积分墙获得积分回调
	 * 
	 */
	@Override
	public void onEarnedPoints(Context context, List pointsList) {
		try {
			if (pointsList != null) {
				for (int i = 0; i < pointsList.size(); i++) {
					EarnedPointsOrder order = (EarnedPointsOrder) pointsList.get(i);

					// Points from every order in the list add up, e.g. orders of 5 and 10 points
					// give 15.
					mCacheMoney += order.getPoints();
				}

				if (mCacheMoney > 0) {
					Message msg = new Message();
					msg.what = MSG_TYPE_NOTIFU;
					msg.arg1 = mCacheMoney;
					msg.obj = "钻石";
					mHandler.sendMessage(msg);
				}

				// Reset after each batch so the same points are not reported again with the next
				// batch.
				mCacheMoney = 0;
			} else {
				Log.d(TAG, "onPullPoints:pointsList is null");
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}



	}

	@Override
	public void finalize() {

	}

	@Override
	public void Final() {
		
	}
	
	class LooperThread extends Thread {
		public void run() {
			Looper.prepare();

			// The handler binds to this thread's looper, so the toast and the success callback run
			// on this thread rather than the main thread.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case MSG_TYPE_NOTIFU:
							Toast.makeText(mContext,
									"您获得了 " + msg.arg1 + " " + msg.obj.toString(),
									Toast.LENGTH_SHORT).show();
							
							ArrayList<String> retParamArrayList = new ArrayList<String>();					
							retParamArrayList.add(mIndex);
							// Inserting at position 0 twice yields [currency label, points,
							// index], e.g. a 15-point batch gives [label, "15", index].
							retParamArrayList.add(0, Integer.toString(msg.arg1));
							retParamArrayList.add(0, msg.obj.toString());
							
							mCbResultCb.InnerResult(PaymentResultCode.PAYMENT_SUCCESS, retParamArrayList);
					
							
							break;

						}
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			};
			Looper.loop();
		}
	}

}
