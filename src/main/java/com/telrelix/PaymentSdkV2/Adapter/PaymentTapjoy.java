/*
 * Routes a payment to the Tapjoy offer wall and converts the points a user earns into a success
 * callback. The constructor creates a polling thread and starts a looper thread that builds the
 * handler; initPay stores the context and callback and connects to Tapjoy. Pay records the index,
 * shows offers and starts polling. Every 30 seconds the poller asks for the point total;
 * getUpdatePoints spends any positive total, and the spend response stops polling and posts the
 * amount to the handler, which shows a toast and reports PAYMENT_SUCCESS. Final stops polling and
 * clears the context.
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
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;

public class PaymentTapjoy extends PaymentPayImp implements TapjoyNotifier {

	private static String TAG = "PaymentTapjoy";

	private static Context mContext = null;
	private static String mIndex = null;
	
	private static Handler mHandler = null;
	private static Thread mGetPointThread = null;
	
	PaymentInnerCb mCbResultCb = null;
	
	
	public PaymentTapjoy() {
		Log.e(TAG, "PaymentTapjoy");
		mGetPointThread = new GetPointsThread();
		
		new LooperThread().start();
	}
	
	@Override
	public boolean initPay(Context appContent, String appId, String appKey,
			PaymentInnerCb result) {
		
		mContext = appContent;
		mCbResultCb = result;
		
		TapjoyConnect.requestTapjoyConnect(appContent, appId, appKey);
		
		return false;
	}

	@Override
	public void Pay(String chargePt,  String price, String index) {
		
		if (chargePt == null)
		{
			mCbResultCb.InnerResult(PaymentResultCode.PAYMENT_FAILED, null);
		}
		else
		{
			mIndex = index;
			
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
	
			// Starts the poller only when it is not already running, so repeated Pay calls do not
			// start it twice.
			if(mGetPointThread.isAlive() == false)
			{
				mGetPointThread.start();
			}
			
		}	

		
	
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		
	}

	
	@Override
	public void getUpdatePoints(final String currencyName, final int pointTotal) {
		
		// Captured so the spend callback reports the amount that was spent, not the total passed
		// to that callback.
		final int totalCurrency = pointTotal;
		Log.d("tapjoy", "get response " +  pointTotal);
		  
		if(totalCurrency > 0)
		{
			// Spending the whole balance keeps it from being reported again on the next poll, e.g.
			// a total of 20 is spent and 20 is then posted.
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal,  new TapjoySpendPointsNotifier() {
				
				@Override
				public void getSpendPointsResponseFailed(String error) {
					
				}
				
				@Override
				public void getSpendPointsResponse(String currencyName, int pointTotal) {
					
					if(totalCurrency > 0)//消费成功后
					{
						// Interrupting makes sleep throw inside the poller, whose catch returns
						// and so ends polling.
						mGetPointThread.interrupt();
						
						Message msg = mHandler.obtainMessage();
						
						msg.what = 1;
						msg.arg1 = totalCurrency;
						// This is the spend response's own currencyName parameter, which shadows
						// the outer one.
						msg.obj = currencyName;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	
	@Override
	public void Final() {
		mGetPointThread.interrupt();
		
		mContext = null;
	}
	
	// Polls Tapjoy for earned points every 30 seconds
	class GetPointsThread extends Thread {

	     @Override
	     public void run() {
	            try {
	                while (true) {
	                    sleep(1000*30);
	                    // After Final clears the context, no further queries are sent, although
	                    // the loop keeps sleeping until it is interrupted.
	                    if(mContext != null)
	                    {
	                    	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(PaymentTapjoy.this);
	                    }
	                    
	                }
	            } catch (Exception ex) {
	                    return;
	            }
	     }

	}
	
	
	class LooperThread extends Thread {
		public void run() {
			Looper.prepare();

			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case 1:
							
							// The list order here is [index, points, currency name].
							ArrayList<String> retParamArrayList = new ArrayList<String>();					
							retParamArrayList.add(mIndex);
							retParamArrayList.add(Integer.toString(msg.arg1));
							retParamArrayList.add(msg.obj.toString());
													
							Toast.makeText(mContext,
									"You get " + msg.arg1 + " " + msg.obj.toString(),
									Toast.LENGTH_SHORT).show();
							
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
