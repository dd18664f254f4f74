/*
 * Facade for a J2ME client that forwards every call to a single MBoxEngine created in the
 * constructor. The constants name the connection, verification, payment, page and request types
 * passed to the constructor or to requestData. The forum flag, proxy setting and test-server flag
 * live as statics on MBoxEngine, so they are shared by all clients. The InfoListener given to the
 * constructor is handed straight to the engine.
 */
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {
	private MBoxEngine engine;
	
	public static final int CONN_TYPE_DIRECT_NETWORK = 1;
	public static final int CONN_TYPE_NOTICE_NETWORK = 2;
	
	public static final int VERIFY_TYPE_AUTO = 1;
	public static final int VERIFY_TYPE_NETWORK =2;
	
	public static final int PAY_TYPE_QBQD = 1;
	public static final int PAY_TYPE_YB = 2;
	
	public static final int PAGE_MAIN = 10;
	public static final int PAGE_USERINFO = 16;
	public static final int PAGE_SHOWSCORES = 12;
	public static final int PAGE_ONLINE_LIST = 20;
	
	/**
	 * Request codes are grouped: user-info and time requests use 1001 to 1003, and rank requests
	 * use 2002, 2003 and 2005.
	 */
	public static final int REQUEST_TYPE_USER_INFO = 1001;
	public static final int REQUEST_TYPE_OPP_USER_INFO = 1002;
	public static final int REQUEST_TYPE_SERVER_TIME = 1003;
	public static final int REQUEST_TYPE_RANK_NEAR = 2002;
	public static final int REQUEST_TYPE_RANK_FRIEND = 2003;
	public static final int REQUEST_TYPE_RANK_WEEK = 2005;
	
	
	/**
	 * Without an appId this constructor uses 888888. Both constructors pass true as the engine's
	 * last argument.
	 */
	public MBoxClient(MIDlet midlet,Display display,Displayable parent,
			InfoListener listener,int connType,
			int verifyType, int paytype,int pageType,int requestType,int screenWidth ,String orderId) {
		engine = new MBoxEngine(midlet, display, parent, listener, connType, verifyType,paytype, pageType,requestType,screenWidth,888888,orderId,true);
	}

	public MBoxClient(MIDlet midlet,Display display,Displayable parent,
			InfoListener listener,int connType,
			int verifyType, int paytype,int pageType,int requestType,int screenWidth ,int appId,String orderId) {
		engine = new MBoxEngine(midlet, display, parent, listener, connType, verifyType,paytype, pageType,requestType,screenWidth,appId,orderId,true);
	}
	
	/**
	 * Reads a static engine field, so every client reports the same value.
	 */
	public boolean isInForum(){
		return MBoxEngine.inForum;
	}
	
	public void setHttpProxy(boolean httpProxy){
		MBoxEngine.setHttpProxy(httpProxy);
	}
	
	/**
	 * Only sets a static flag and never clears it, so it holds for every client afterwards.
	 */
	public void useTestServer(){
		MBoxEngine.testServer = true;
	}
	
	/**
	 * Passes all five arguments to the engine unchanged; no checks are made here.
	 */
	public void unifyPay(int type,int price,String systemInfo,String country,String uid){
		engine.unifyPay(type, price, systemInfo, country, uid);
	}
	
	public void startMBox(int tab, int type){
		engine.startMBox(tab, type);
	}
	
	public boolean isLogin(){
		return engine.isLogin();
	}
	
	public UserInfo getUserInfo(){
		return engine.getUserInfo();
	}
	
	/**
	 * The getters below read values from the engine; this method only forwards the type code.
	 */
	public void requestData(int type){
		engine.requestData(type);
	}
	
	public String getServerTime(){
		return engine.getServerTime();
	}
	
	public OppUserInfo getOppUserInfo(){
		return engine.getOppUserInfo();
	}
	
	public void uploadUserData(int type,String dataKey,int level,int score,String dataValue,String oppSerial,String oppSig){
		engine.uploadUserData(type, dataKey, level, score, dataValue, oppSerial, oppSig);
	}
	
	public PlayerInfo[] getPlayersInfo(){
		return engine.getPlayersInfo();
	}
	
	public void giveupChallenge(String userKey){
		engine.giveupChallenge(userKey);
	}
	
	public void requestPlayerInfo(int type,int offset,int size){
		engine.requestPlayerInfo(type, offset, size);
	}
	
	public void joinChallenge(String userKey,String dataKey,int stamp){
		engine.joinChallenge(userKey, dataKey, stamp);
	}
}
