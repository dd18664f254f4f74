package game;

import static game.ShopScreenTest.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.GameHost;
import j2me.J2meTestRunner;

/** The rules the menu's jobs rest on: which levels open. */
@RunWith(J2meTestRunner.class)
public class ShopScreenRulesTest {
	@Before
	public void start() throws Exception {
		// Each test starts with empty save slots, no pending message and reset text.
		clearSaves(GameHost.launchStopped());
		ShopScreen.messagePending = false;
		HudRenderer.resetText();
	}

	@Test
	public void aLevelOpensWhenTheOneBeforeIsCleared() {
		ShopManager.claimed[6] = true;
		openSlots(0);
		key(-5);
		CGame.slotUnlocked[0] = true;
		CGame.slotFlags[0] = true;
		// Slot 1's clear is saved, so the level after it opens while the one beyond still refuses.
		RmsSaveManager.saveRecord(RmsSaveManager.battleStoreName, 1);
		ShopScreen.setFrame(30);
		keys(-4, -2, -2, -5);
		assertEquals("This battle hasn't start\uff01", message());
		keys(-1, -5);
		assertEquals(31, ShopScreen.currentFrame);
		assertEquals("12", CGame.levelCodes[CGame.channel]);
	}

	@Test
	public void aNewGameOpensNoLevelByAnotherSlotsClears() {
		ShopManager.claimed[6] = true;
		openSlots(0);
		key(-5);
		CGame.slotFlags[0] = true;
		// The clear is saved to slot 5, and a new game in another slot must not open levels
		// because of it.
		RmsSaveManager.saveRecord(RmsSaveManager.battleStoreName, 5);
		keys(-4, -4);
		openSlots(0);
		keys(-2, -5, -3, -3, -3, -3, -3, -3, -5);
		assertEquals("This battle hasn't start\uff01", message());
	}

	@Test
	public void aTextEndingInASpaceIsStillDrawn() {
		javax.microedition.lcdui.Graphics g = new javax.microedition.lcdui.Graphics(new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(200, 40, android.graphics.Bitmap.Config.ARGB_8888)));
		// The trailing space does not stop the drawing, and the call still returns 15.
		assertEquals(15, TextRenderer.wrapText(g, "Ok ", 0, 0, 10, 200, 30, 20, 0xFFFFFF, -1));
	}
}
