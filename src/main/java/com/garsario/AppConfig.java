package com.garsario;

import android.os.Environment;

/**
 * 事先定义的一些数据
 */
public final class AppConfig {
	
	//主目录
	public final static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Both fields read the same system data directory and always hold equal values.
	 */
	public static final String dataDirPath = Environment.getDataDirectory().getPath();
	public static final String rootDataPath = Environment.getDataDirectory().getPath();
	/**
	 * Every Joy path below builds on sdcardPath, which is read once at class load, so a later
	 * storage change is not picked up.
	 */
	public static final String joyDirPath = sdcardPath+"/Joy/";
	
	//子目录
	public final static String joyPicDirPath = sdcardPath+"/Joy/Pic/";
	public static final String joyCacheDirPath = sdcardPath+"/Joy/Cache/";
	public static final String joyAdDirPath = sdcardPath+"/Joy/Ad/";
	public static final String joyAppDirPath  = sdcardPath+"/Joy/App/";
	public static final String joyUsersDirPath  = joyDirPath+"users/";
	public static final String joyRecordDirPath = joyDirPath+"record/";
	public static final String recordConfigFile = joyRecordDirPath+"record.config";
	public static String configDirName = "config";
	/**
	 * Derived once from configDirName; reassigning configDirName later does not update this path
	 * or dkProFilePath.
	 */
	public static String configDirPath  = joyDirPath+configDirName+"/";
	
	//文件
	public static final String dkProFilePath = configDirPath+"dk.pro";
	
	//SD卡状态
	public static boolean sdcardMounted = false;
	
	public static String gameListUrl = "http://data.gameportal.example/androidplus/?c=game&a=list";
	public static String appDataUrl = "http://data.gameportal.example/androidplus/?c=app2&a=data";
	public static String appStartUrl = "http://data.gameportal.example/androidplus/?c=app2&a=start";
	public static String pluginRequestUrl = "http://data.gameportal.example/androidplus/?c=plug2&a=request";
	
	/**
	 * Stays null until assigned elsewhere; readers must handle null.
	 */
	public static String cachedPath = null;
	
	public static String iniExtension = ".ini";
	
	public static String susExtension = ".sus";
	
	static{
		// Evaluated once at class load; sdcardMounted does not follow later mount or unmount
		// events.
		sdcardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String daemonServiceClass = "com.garsario.service.DaemonService";
	
}
