package com.garsario.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradalio.main.AppConnect;
import com.tapjoy.TapjoyConnect;

import java.io.InputStream;
import java.util.Properties;

/**
 * Process-wide singleton that routes offer display and point crediting to one of two back ends,
 * picked by mode.
 */
public final class RewardManager {
	private static int mode = 1;  // 1 = TapJoy | 2 = AppConnect
	static Context appContext;
	private static RewardManager instance;
	static Handler handler = new RewardHandler();
	private static String tapjoyAppId;
	private static String tapjoySecretKey;
	/**
	 * A missing or unreadable cha.pro is only logged, leaving the Tapjoy id and key null.
	 */
	private RewardManager(Context c) {
		appContext = c;
		try{
			InputStream is = appContext.getAssets().open("cha.pro");
			Properties props = new Properties();
			props.load(is);
			is.close();
			tapjoyAppId = props.getProperty("TAPJOY_APP_ID");
			tapjoySecretKey = props.getProperty("TAPJOY_SECRET_KEY");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Not synchronized. The first caller's context is kept for the life of the process, and later
	 * contexts are ignored.
	 */
	public static RewardManager getInstance(Context c){
		if(instance==null){
			instance = new RewardManager(c);
		}
		return instance;
	}
	/**
	 * Reads state set by getInstance, so it must be called after getInstance.
	 */
	public static void showOffers2(){
		switch(mode){
			case 1:
				TapjoyConnect.requestTapjoyConnect(appContext , tapjoyAppId, tapjoySecretKey);
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
				break;
			case 2:
				AppConnect.getInstance(appContext).showOffers(appContext);
				break;
		}
	}
	/**
	 * Errors are logged and swallowed, so callers cannot tell failure from having no points.
	 */
	public final void awardPoints(){
		try{
			switch(mode){
			case 1:
				if(TapjoyConnect.getTapjoyConnectInstance() != null){
					TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new PointsListener(this));
			}
			break;
		case 2:
			String str = AppConnect.getInstance(appContext).getPoints(); 
			if(str!=null){
				float points = Float.parseFloat(str);
				if(points>0){
					// Fractional points are truncated, so 3.7 points spends and awards 3.
					int spendT = (int)points;
					String str2 = AppConnect.getInstance(appContext).spendPoints(spendT);
					// The award message is sent only when the spend reports exactly "Success", so
					// a failed spend grants nothing.
					if(str2.equals("Success")){
						// 发奖
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = spendT;
						msg.obj = "钻石";
						handler.sendMessage(msg);
					}
				}
			}
			break;
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public final void finalize() {
		// Only mode 2 holds a service that needs releasing.
		switch(mode){
			case 2:
				AppConnect.getInstance(appContext).finalize();
				break;
		}
	}
}
