/*
 * Drives a silent login-then-verify sequence and then hands control to the app. The constructor,
 * only when no forum is open, creates an MBoxClient with this as its listener and calls
 * startMBox(1, 17). A login notification with result 0 calls startMBox(1, 18). A verify
 * notification with result 0 calls startGame, which drops the client and calls
 * appHandler.startGame.
 */
package com.tencent.mbox.cp;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.MBoxEngine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CpHandler implements InfoListener{

	private MBoxClient mbox;
	private AppHandler appHandler;
	
	public CpHandler(MIDlet midlet,AppHandler appHandler,Display display,
		int connType,
		int verifyType, int paytype,int pageType,int requestType,int screenWidth ,int appId,String orderId) {
		if(!MBoxEngine.inForum){
			this.appHandler = appHandler;
			mbox = new MBoxClient(midlet, display, null, this,connType, verifyType, paytype, pageType, requestType, screenWidth,appId,"");
			mbox.startMBox(1, 17);
		}
	}
	
	public void startGame(){
		mbox = null;
		appHandler.startGame();
	}

	public void notify(int type, ResponseInfo info) {
		switch(type){
			case NOTIFY_TYPE_LOGIN:
				switch(info.result){
					case 0:
						mbox.startMBox(1, 18);
						break;
				}
				break;
			case NOTIFY_TYPE_VERIFY:
				switch(info.result){
					case 0:
						startGame();
						break;
				}
				break;
		}
	}
}
