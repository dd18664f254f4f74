// Stand-in for the Tencent MBox engine: the client of the social/sign-in server, with the server's records kept in memory.
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MBoxEngine {
	public static boolean inForum;
	public static boolean testServer;
	private static boolean httpProxy;
	/** The account signed in on this device; null when there is none, and login fails. */
	public static UserInfo account;
	/** The server: the users that signed in, in order, and the open challenges by user key. */
	public static final Vector users = new Vector();
	public static final Hashtable challenges = new Hashtable();

	private final InfoListener listener;
	private UserInfo user;
	private UserInfo info;
	private OppUserInfo opp;
	private PlayerInfo[] players;
	private String time;

	public MBoxEngine(MIDlet midlet, Display display, Displayable parent, InfoListener listener, int connType, int verifyType,
			int payType, int pageType, int requestType, int screenWidth, int appId, String orderId, boolean silent) {
		this.listener = listener;
	}

	public static void setHttpProxy(boolean proxy) {
		httpProxy = proxy;
	}

	private void answer(int type, boolean ok) {
		listener.notify(type, new ResponseInfo(ok ? 0 : 1));
	}

	/** Type 17 signs in, 18 verifies the signed-in user; any other type is a page, left at once back to the game. */
	public void startMBox(int tab, int type) {
		if (type == 17) {
			user = account;
			if (user != null && !users.contains(user))
				users.addElement(user);
			answer(InfoListener.NOTIFY_TYPE_LOGIN, user != null);
		} else if (type == 18) {
			answer(InfoListener.NOTIFY_TYPE_VERIFY, user != null);
		} else {
			answer(InfoListener.NOTIFY_TYPE_RETURN_GAME, true);
		}
	}

	public boolean isLogin() {
		return user != null;
	}

	/** No payment is taken here: every pay request answers unpaid. */
	public void unifyPay(int type, int price, String systemInfo, String country, String uid) {
		answer(type == MBoxClient.PAY_TYPE_QBQD ? InfoListener.NOTIFY_TYPE_PAY_QBQD : InfoListener.NOTIFY_TYPE_PAY_YB, false);
	}

	public UserInfo getUserInfo() {
		return info;
	}

	public OppUserInfo getOppUserInfo() {
		return opp;
	}

	public PlayerInfo[] getPlayersInfo() {
		return players;
	}

	public String getServerTime() {
		return time;
	}

	/** The opponent is the first other user holding uploaded data. */
	public void requestData(int type) {
		switch (type) {
		case MBoxClient.REQUEST_TYPE_USER_INFO:
			info = user;
			answer(InfoListener.NOTIFY_TYPE_GET_USER, user != null);
			break;
		case MBoxClient.REQUEST_TYPE_OPP_USER_INFO:
			opp = null;
			for (int i = 0; user != null && opp == null && i < users.size(); i++) {
				UserInfo u = (UserInfo) users.elementAt(i);
				if (u != user && u.dataValue != null) {
					opp = new OppUserInfo();
					opp.age = u.age;
					opp.sex = u.sex;
					opp.level = u.level;
					opp.score = u.score;
					opp.uid = u.uid;
					opp.nickName = u.nickName;
					opp.dataKey = u.dataKey;
					opp.dataValue = u.dataValue;
				}
			}
			answer(InfoListener.NOTIFY_TYPE_GET_OPP, opp != null);
			break;
		case MBoxClient.REQUEST_TYPE_SERVER_TIME:
			time = String.valueOf(System.currentTimeMillis() / 1000);
			answer(InfoListener.NOTIFY_TYPE_GET_TIME, true);
			break;
		default:
			requestPlayerInfo(type, 0, users.size());
		}
	}

	/** Ranks (highest score first) and player lists (in sign-in order): the users from offset on, at most size of them. */
	public void requestPlayerInfo(int type, int offset, int size) {
		boolean rank = type == MBoxClient.REQUEST_TYPE_RANK_NEAR || type == MBoxClient.REQUEST_TYPE_RANK_FRIEND
				|| type == MBoxClient.REQUEST_TYPE_RANK_WEEK;
		Vector list = new Vector(users);
		if (rank)
			list.sort((a, b) -> ((UserInfo) b).score - ((UserInfo) a).score);
		int n = Math.max(0, Math.min(size, list.size() - offset));
		players = new PlayerInfo[n];
		for (int i = 0; i < n; i++) {
			UserInfo u = (UserInfo) list.elementAt(offset + i);
			PlayerInfo p = players[i] = new PlayerInfo();
			p.age = u.age;
			p.sex = u.sex;
			p.score = u.score;
			p.type = type;
			p.uid = u.uid;
			p.nickName = u.nickName;
			p.dataKey = u.dataKey;
			p.dataValue = u.dataValue;
		}
		answer(rank ? InfoListener.NOTIFY_TYPE_GET_RANK : InfoListener.NOTIFY_TYPE_GET_PLAYERS, user != null);
	}

	/** Keeps the user's data; a result against an opponent (type 1 won, 2 lost) is counted. */
	public void uploadUserData(int type, String dataKey, int level, int score, String dataValue, String oppSerial, String oppSig) {
		if (user != null) {
			if (oppSerial == null || oppSerial.length() == 0) {
				user.dataKey = dataKey;
				user.dataValue = dataValue;
				user.level = level;
				user.score = score;
			} else if (type == 1) {
				user.win++;
			} else if (type == 2) {
				user.lost++;
			}
		}
		answer(InfoListener.NOTIFY_TYPE_UPLOAD_DATA, user != null);
	}

	public void joinChallenge(String userKey, String dataKey, int stamp) {
		if (user != null)
			challenges.put(userKey, dataKey);
		answer(InfoListener.NOTIFY_TYPE_JOIN_CHALLENGE, user != null);
	}

	public void giveupChallenge(String userKey) {
		answer(InfoListener.NOTIFY_TYPE_GIVEUP_CHALLENGE, user != null && challenges.remove(userKey) != null);
	}
}
