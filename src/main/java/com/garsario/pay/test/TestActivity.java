/*
 * Test host activity that registers itself as LTCharge's host, opens the offers wall on creation,
 * asks for earned currency on every resume and runs QQSMS cleanup on destroy. onActivityResult
 * routes child results by request code: 1 and 3 report a charge result to LTCharge and may grant a
 * gift, the review code grants gold, and 0 sets UCSMS.sendState.
 */
package com.garsario.pay.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garsario.framework.plugin.cz.Gift;
import com.garsario.framework.plugin.cz.LTCharge;
import com.garsario.plugin.R;

import lt.sms.qq.QQSMS;
import lt.sms.uc.UCSMS;

public class TestActivity extends Activity {

	private Handler handler = new MessageHandler(this);
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		LTCharge toExchange = LTCharge.getInstance();

		switch(requestCode){
		case 1:
		case 3:
			
			// 5000 is the fallback result when extras are missing or parsing fails.
			int tempResultCode = 5000;
			
			if(data!=null && data.getExtras()!=null){
				Bundle bundle = data.getExtras();
				Object obj = bundle.get("ChargeResult");
				try{
					// Both "ChargeResult" and "credit_amount" must parse as integers. For example,
					// "0" and "100" give result 0 and a 100 gift, while an unparsable amount
					// resets the result to 5000 even though ChargeResult parsed.
					tempResultCode = Integer.parseInt(obj.toString());
					Object creditAmountObj = data.getExtras().getString("credit_amount");
					int mdy = Integer.parseInt(creditAmountObj.toString());
					if(mdy>0){
						Gift.giveGift(mdy);
						}
				}catch (Exception e) {
					e.printStackTrace();
					tempResultCode = 5000;
				} 
			}
			toExchange.setResultCode(tempResultCode);
			
			break;
			
		case 2:
				Log.d("JoyLibActivity",resultCode+"");
				break;
		case LTCharge.REVIEW_REQUEST_CODE:
			
			 if(Activity.RESULT_OK == resultCode && data!=null){
				int gold = data.getIntExtra("GOLD", 0);
			    data.getIntExtra("TYPE", 1);
				Log.d("TestActivity", gold+"");
				new Gift().addGift(gold);
			}
			break;
		case 0:
			// sendState becomes 100 for RESULT_OK and 101 for any other result.
			if(Activity.RESULT_OK == resultCode)
			{
				UCSMS.sendState = 100;
			}
			else
			{
				UCSMS.sendState = 101;
			}
			break;
		default:
			break;
		}
			
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hello);
		LTCharge.getInstance();
		LTCharge.hostActivity = this;
		LTCharge.showOffersWall();
	}
	
	protected void onResume(){
		super.onResume();
		// Exceptions from earnCurrency here, and from QQDestory in onDestroy, are swallowed.
		try{
			
				LTCharge.earnCurrency();
		}catch (Exception e) {
		}
	}
	
	protected void onDestroy(){
		try{

			QQSMS.QQDestory();
	    }catch (Exception e) {
		}
		super.onDestroy();
	}

}
