package com.garsario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garsario.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helpers for device, network and identity lookups. Every failure resolves to an empty or false
 * value.
 */
public final class DeviceUtil {

	public static boolean externalStorageMounted = false;
	
	static{
		// This duplicates AppConfig.sdcardMounted and is likewise read only once, at class load.
		externalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected(Context c){        
	      try{
	      ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE); 
	      if (cm != null) {    
	         NetworkInfo networkInfo = cm.getActiveNetworkInfo();        
	         if (networkInfo != null && networkInfo.isConnected()) {    
	           // The CONNECTED state check comes on top of isConnected and only narrows the
	           // result.
	           if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {    
	              return true;    
	           }    
	         }  
	       }
	    }catch(Exception ex){
	    	Log.v("error", ex.toString());
	    	ex.printStackTrace();
	    }
		  return false; 
	   }
	
	/**
	 * 获取手机的唯一ID--IMEI
	 * @param context
	 */
	public static String getDeviceId2(Context context) {
		String id = "";
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Throws if the telephony service is unavailable. A null id is turned into "".
		id = tm.getDeviceId(); 
		if(id==null){
			id = "";
		}
		return id;
	}
	
	/**
	 * 获取APP用户ID
	 * @param context
	 */
	public static String getUserId(Context context){
		// Priority: userId in dk.pro on external storage, then the joy_share preferences, then "".
		String temp = "";
		if(AppConfig.sdcardMounted){
			try{
				File file = new File(AppConfig.dkProFilePath);
				FileInputStream is = new FileInputStream(file);
				Properties props = new Properties();
				props.load(is);
				is.close();
				temp = props.getProperty("userId");
			}catch(Exception ex){
				ex.printStackTrace();
				temp = "";
			}
		}
		// An empty or missing value in the file falls through to the shared preferences.
		if(temp == null || temp.equals("")){
			SharedPreferences share = context.getSharedPreferences("joy_share", Context.MODE_PRIVATE);
			temp = share.getString("userId", "");
		}
		return temp;
	}
	
	/**
	 * 获取APP游戏ID
	 * @param context
	 */
	public static String getGameId(Context context){
		// Returns null, not "", when cha.pro loads but has no gameId key.
		String gameId = "";
		try{
			InputStream is = context.getAssets().open("cha.pro");
			Properties props = new Properties();
			props.load(is);
			gameId = props.getProperty("gameId");
		}catch(Exception ex){
			ex.printStackTrace();
			gameId = "";
		}
		return gameId;
	}
	
	/**
	 * 判断SIM卡是否被识别
	 * @param context
	 */
	public static boolean isKnownSimOperator(Context context){
		try{
			boolean known = false;
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSimOperator();
			int opType = -1;
			// == compares references, so only a null or the literal "" instance matches. Any other
			// empty string falls to the equals checks and stays -1.
			if(imsi==null || imsi==""){
				opType = -1;
			}else{
				// Only these four operator codes count as known. Any other code leaves opType at
				// -1.
				if (imsi.equals("46000")||imsi.equals("46002")) {
					opType = 0;
				}else if (imsi.equals("46001")) {//中国联通
					opType = 1;
				}else if (imsi.equals("46003")) {
					opType = 2;
				}
			}
			switch(opType){
				case 0:
					known = true;
					break;
				case 1:
					known = true;
					break;
				case 2:
					known = true;
					break;
				default:
					known = false;
					break;
			}
			return known;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
}
