package game;

import com.garsario.framework.plugin.cz.LTCharge;
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;

/**
 * The online battle's link to the MBox client: signs in while there is no player id, fetches the opponent, uploads
 * the result and opens the client's pages.
 */
public class SceneRouter implements InfoListener {
	/** The opponent of the last request; null until the server names one. */
	public static Opponent opponent;
	private static MBoxClient client;

	public static class Opponent {
		public String userId;
		public String nickname;
		public String roleData;
		public int gender;
		public int score;
	}

	/**
	 * Creates one client on first use, with a new SceneRouter as its listener. While
	 * CGame.playerId is null, every call starts the client again, not only the first.
	 */
	private static MBoxClient client() {
		if (client == null) {
			client = new MBoxClient(CMIDlet.instance, Display.getDisplay(CMIDlet.instance), CGame.instance, new SceneRouter(),
					MBoxClient.CONN_TYPE_DIRECT_NETWORK, MBoxClient.VERIFY_TYPE_AUTO, MBoxClient.PAY_TYPE_QBQD,
					MBoxClient.PAGE_MAIN, MBoxClient.REQUEST_TYPE_OPP_USER_INFO, 400, "");
		}
		if (CGame.playerId == null) {
			client.startMBox(1, 17);
		}
		return client;
	}

	public void notify(int type, ResponseInfo info) {
		// Any nonzero result is dropped, so a failed opponent request leaves opponent null.
		if (info.result != 0) {
			return;
		}
		switch (type) {
		case NOTIFY_TYPE_LOGIN:
			// After sign-in the user info is requested. Its answer sets CGame.playerId, which
			// stops the restarts in client().
			client.requestData(MBoxClient.REQUEST_TYPE_USER_INFO);
			break;
		case NOTIFY_TYPE_GET_USER:
			CGame.playerId = client.getUserInfo().uid;
			break;
		case NOTIFY_TYPE_GET_OPP:
			OppUserInfo o = client.getOppUserInfo();
			Opponent p = new Opponent();
			p.userId = o.uid;
			p.nickname = o.nickName;
			p.roleData = o.dataValue;
			p.gender = o.sex;
			p.score = o.score;
			// opponent is assigned only after every field has been copied.
			opponent = p;
			break;
		}
	}

	public static void requestOpponent() {
		// Cleared first, so a null opponent means no answer to this request has arrived yet.
		opponent = null;
		client().requestData(MBoxClient.REQUEST_TYPE_OPP_USER_INFO);
	}

	/** result: 1 won, 2 lost, against the opponent oppId whose score was oppScore. */
	public static void uploadResult(String playerId, String oppId, int oppScore, int result, String dataValue, String oppSig) {
		client().uploadUserData(result, playerId, 0, oppScore, dataValue, oppId, oppSig);
	}

	/** Opens the client's page (MBoxClient.PAGE_*). */
	public static void show(int page) {
		client().startMBox(1, page);
	}

	/**
	 * Opens the page exactly as show does.
	 */
	public static void reportStatus(int page) {
		show(page);
	}

	public static void submitScore(long score, String dataKey, int level, int type, String dataValue, String oppSig) {
		// Only score is passed on, and it is sent on the host activity's UI thread. The other
		// arguments are ignored.
		LTCharge.hostActivity.runOnUiThread(() -> LTCharge.submitScore(score));
	}
}
