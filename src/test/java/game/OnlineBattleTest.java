package game;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.MBoxEngine;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

	/** Signs the user in on the server through a client of its own. */
	private static MBoxClient signIn(UserInfo u) {
		MBoxEngine.account = u;
		// The callback ignores every answer; only what the server keeps matters here.
		MBoxClient client = new MBoxClient(null, null, null, (type, info) -> {}, 1, 1, 1, 10, 1001, 400, "");
		client.startMBox(1, 17);
		return client;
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
		// The rival's data is five '&'-separated values, which are later split into the opponent
		// stats.
		signIn(user("20002", "Rival", 1)).uploadUserData(0, "role", 12, 300, "16&12&50&20&300", "", "");
		// The rival is signed in first, then the account switches to the local player.
		UserInfo me = MBoxEngine.account = user("10001", "Me", 0);
		// This is cleared so that requestOpponent has to set it from the account.
		CGame.playerId = null;

		SceneRouter.requestOpponent();
		assertEquals("10001", CGame.playerId);
		assertEquals("Rival", SceneRouter.opponent.nickname);
		assertEquals("20002", SceneRouter.opponent.userId);
		assertEquals(1, SceneRouter.opponent.gender);
		assertEquals(300, SceneRouter.opponent.score);
		CGame.setState((byte) 77);
		// This is cleared so that painting state 77 has to fill it from the opponent's data.
		TitleMenu.opponentStats = null;
		CGame.instance.paint(new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888))));
		assertArrayEquals(new String[] { "16", "12", "50", "20", "300" }, TitleMenu.opponentStats);

		// -7 answers no: the battle ends in state 2 and nothing is uploaded.
		answerPrompt(-7);
		assertEquals(2, CGame.gameState);
		assertFalse(CGame.onlineBattle || CGame.battleWon || CGame.resultUploaded || CGame.inStage);
		assertEquals(0, me.win + me.lost);
		// -6 answers yes: the same ending, plus one win uploaded for the account.
		answerPrompt(-6);
		assertEquals(2, CGame.gameState);
		assertFalse(CGame.onlineBattle || CGame.battleWon || CGame.inStage);
		assertTrue(CGame.resultUploaded);
		assertEquals(1, me.win);
		assertNull(TitleMenu.opponentStats);
	}

	@Test
	public void aFailedSignInIsTriedAgain_theNextAccountGetsItsIdAndAnOpponent() throws Exception {
		GameHost.launchStopped();
		MBoxEngine.users.clear();
		signIn(user("20002", "Rival", 1)).uploadUserData(0, "role", 12, 300, "16&12&50&20&300", "", "");
		MBoxEngine.account = null;
		// Clearing the kept client makes requestOpponent sign in again.
		ReflectionHelpers.setStaticField(SceneRouter.class, "client", null);
		CGame.playerId = null;
		SceneRouter.requestOpponent();
		// With no account there is no opponent, and the next call tries again.
		assertNull(SceneRouter.opponent);
		MBoxEngine.account = user("10001", "Me", 0);
		SceneRouter.requestOpponent();
		assertEquals("10001", CGame.playerId);
		assertEquals("Rival", SceneRouter.opponent.nickname);
	}

	@Test
	public void aScoreUploadOnTheGameThreadWithoutTheToolsAppShowsItsMessageAndTheGameGoesOn() throws Exception {
		GameHost.launchStopped();
		CGame.currentLevel = CGame.levelIndex("11");
		CGame.score = 100;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(7);
		for (int key : new int[] { -5, -2, -5 }) {
			KeyInput.clear();
			CGame.instance.keyPressed(key);
			// Each tick runs off the main thread, and join keeps the three keys in order.
			Thread game = new Thread(CGame.instance::tick);
			game.start();
			game.join();
		}
		// The message is posted to the main looper from the other thread, so it is idled before
		// the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please install Game Tools to see the rankings.", ShadowToast.getTextOfLatestToast());
		assertTrue(CGame.uploading);
	}

	@Test
	public void ranksComeBackHighestScoreFirst() {
		MBoxEngine.users.clear();
		MBoxClient client = null;
		// The scores are uploaded out of order, each under its own user id.
		for (int score : new int[] { 120, 900, 40 }) {
			client = signIn(user("" + score, "", 0));
			client.uploadUserData(0, "role", 1, score, "", "", "");
		}
		// The last client asks for the weekly ranks, which come back highest score first.
		client.requestData(MBoxClient.REQUEST_TYPE_RANK_WEEK);
		PlayerInfo[] ranks = client.getPlayersInfo();
		assertArrayEquals(new int[] { 900, 120, 40 }, new int[] { ranks[0].score, ranks[1].score, ranks[2].score });
	}
}
