package game;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.MBoxEngine;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.GameHost;
import j2me.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class OnlineBattleTest {
	private static UserInfo user(String uid, String nick, int sex) {
		UserInfo u = new UserInfo();
		u.uid = uid;
		u.nickName = nick;
		u.sex = sex;
		return u;
	}

	/** The prompt (state 78) after a won online battle, answered with the key; the game ticks once. */
	private static void answerPrompt(int key) {
		CGame.setState((byte) 78);
		CGame.onlineBattle = CGame.battleWon = true;
		KeyInput.clear();
		CGame.instance.keyPressed(key);
		CGame.instance.tick();
	}

	@Test
	public void opponentFillsTheOpponentScreen_promptEndsTheBattleEitherWayAndOnlyYesUploads() throws Exception {
		GameHost.launchStopped();
		MBoxEngine.users.clear();
		MBoxEngine.account = user("20002", "Rival", 1);
		MBoxClient rival = new MBoxClient(null, null, null, (type, info) -> {}, 1, 1, 1, 10, 1001, 400, "");
		rival.startMBox(1, 17);
		rival.uploadUserData(0, "role", 12, 300, "16&12&50&20&300", "", "");
		UserInfo me = MBoxEngine.account = user("10001", "Me", 0);

		SceneRouter.requestOpponent();
		assertEquals("10001", CGame.playerId);
		assertEquals("Rival", SceneRouter.opponent.nickname);
		assertEquals("20002", SceneRouter.opponent.userId);
		assertEquals(1, SceneRouter.opponent.gender);
		assertEquals(300, SceneRouter.opponent.score);
		CGame.setState((byte) 77);
		TitleMenu.opponentStats = null;
		CGame.instance.paint(new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888))));
		assertArrayEquals(new String[] { "16", "12", "50", "20", "300" }, TitleMenu.opponentStats);

		answerPrompt(-7);
		assertEquals(2, CGame.gameState);
		assertFalse(CGame.onlineBattle || CGame.battleWon || CGame.resultUploaded || CGame.inStage);
		assertEquals(0, me.win + me.lost);
		answerPrompt(-6);
		assertEquals(2, CGame.gameState);
		assertFalse(CGame.onlineBattle || CGame.battleWon || CGame.inStage);
		assertTrue(CGame.resultUploaded);
		assertEquals(1, me.win);
		assertNull(TitleMenu.opponentStats);
	}
}
