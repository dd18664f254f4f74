package game;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.garsario.framework.plugin.cz.Gift;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.GameHost;
import j2me.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class ShopManagerTest {
	/** The text the shop draws in one frame. */
	private static String screenText() {
		final StringBuilder text = new StringBuilder();
		// This Graphics records every drawn string, separated by '|', instead of drawing it.
		CGame.instance.paint(new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888))) {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('|');
			}
		});
		return text.toString();
	}

	/** A soft key in the shop (-6 buy or confirm, -7 back) and one tick (or only the shop's key handling); waits for the purchase it starts. */
	private static void press(int key, boolean tick) throws InterruptedException {
		KeyInput.clear();
		CGame.instance.keyPressed(key);
		if (tick) {
			CGame.instance.tick();
		} else {
			// Without a tick, the key has to be latched by hand before the shop reads it.
			KeyInput.latch();
			CGame.shopManager.handleKey();
		}
		// A purchase saves on a SaveTask thread; joining each one keeps the next assert from
		// racing the write.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SaveTask) {
				t.join();
			}
		}
	}

	@Before
	public void start() throws Exception {
		GameHost.launchStopped();
		CGame.diamonds = 0;
		CGame.paySuccess = false;
		CGame.inStage = false;
		CGame.player = CGame.hero = CGame.players[0] = new GameUnit();
		java.util.Arrays.fill(ShopManager.claimed, false);
		java.util.Arrays.fill(CGame.activatedSlots, false);
		// The cleared claims are written out, so a reload during the test reads a clean state.
		ShopManager.saveProgress();
	}

	@Test
	public void giftsTabListsTheItems_movingOnOpensAnother_noDiamondsLackMoney() throws Exception {
		CGame.setState((byte) 17);
		ShopScreen.setFrame(14);
		short[] tab = LayoutUtil.getRect(35, 7);
		// The rect includes the layout offset; subtracting it gives the pointer position of the
		// tab's centre.
		CGame.instance.pointerPressed(tab[0] - LayoutUtil.offsetX + tab[2] / 2, tab[1] - LayoutUtil.offsetY + tab[3] / 2);
		CGame.instance.tick();
		assertEquals(28, ShopScreen.currentFrame);
		for (int key : new int[] { -2, -5 }) press(key, true);
		assertEquals(19, CGame.gameState);
		assertTrue(screenText().contains("Open Depot"));
		for (int key : new int[] { -7, -2, -2, -5 }) press(key, true);
		assertEquals(19, CGame.gameState);
		assertTrue(screenText().contains("Open Exchange"));
		press(-6, true);
		assertTrue(screenText().contains("Lack of money, can't buy!"));
	}

	@Test
	public void levelSelectOpensActivation_unpaidItIsRefused_giftedDiamondsBuyItAndOpenTheLevels() throws Exception {
		CGame.restartGame();
		// Per-slot arrays count from 0 while currentSlot counts from 1.
		CGame.achievementFlags[RmsSaveManager.currentSlot - 1][17] = false;
		CGame.trialCleared[RmsSaveManager.currentSlot - 1] = true;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(30);
		press(-5, true);
		assertEquals(19, CGame.gameState);
		assertEquals(6, ShopManager.selected);
		// This leaves the balance one diamond short of item 6's price.
		Gift.giveGift(ShopManager.prices[6] - 1);
		assertTrue(screenText().contains("Need:" + ShopManager.prices[6]));
		press(-6, true);
		assertTrue(screenText().contains("Lack of money, can't buy!"));
		// A refused buy leaves the diamonds untouched.
		assertEquals(ShopManager.prices[6] - 1, CGame.diamonds);
		press(-6, true);
		Gift.giveGift(1);
		press(-6, true);
		// The full price is paid, taking the diamonds to 0.
		assertEquals(0, CGame.diamonds);
		CGame.diamonds = 50;
		// Setting 50 and then reloading shows that the 0 balance was saved.
		RmsSaveManager.loadRecord("RMS_SJL_ZUANSHI_SG", 110);
		assertEquals(0, CGame.diamonds);
		// Paying alone activates nothing; the next confirm claims item 6 and activates the slot.
		assertFalse(ShopManager.claimed[6] || CGame.activatedSlots[RmsSaveManager.currentSlot - 1]);
		press(-6, true);
		assertTrue(ShopManager.claimed[6] && CGame.activatedSlots[RmsSaveManager.currentSlot - 1]);
		assertEquals(17, CGame.gameState);
		assertEquals(30, ShopScreen.currentFrame);
		press(-5, true);
		assertEquals(31, ShopScreen.currentFrame);
		CGame.continueStage(CGame.levelIndex("11"));
		assertTrue(CGame.achievementFlags[RmsSaveManager.currentSlot - 1][17]);
	}

	@Test
	public void eachPaidItemTakesEffect_claimsSavedAndReadBack() throws Exception {
		CGame.selectedCharacter = 1;
		GameUnit hero = CGame.player;
		int level = hero.stats[0];
		hero.stats[2] = 1;
		// Each item costs two confirms at 10 diamonds without a tick; item 7 leaves for state 4,
		// and the others stay in the menu (17).
		for (byte i = 0; i < ShopManager.MAX_ITEMS; i++) {
			CGame.setState((byte) 17);
			CGame.diamonds = 10;
			ShopManager.selectItem(i, ShopManager.enabledItems[i]);
			press(-6, false);
			press(-6, false);
			assertTrue(ShopManager.claimed[i]);
			assertEquals(i == 7 ? 4 : 17, CGame.gameState);
		}
		assertEquals(5, hero.getItemCount(Equipment.create((short) 1, (short) 30)));
		assertEquals(level + 10, hero.stats[0]);
		assertTrue(CGame.activatedSlots[RmsSaveManager.currentSlot - 1]);
		assertEquals(1, CGame.variables[51]);
		assertEquals(14, hero.values[3]);
		assertTrue(GameConfig.reviving);
		assertEquals(hero.stats[3], hero.stats[2]);
		assertEquals(4, ShopScreen.currentFrame);
		java.util.Arrays.fill(ShopManager.claimed, false);
		// Selecting an item reloads the saved claims, so all nine come back true.
		ShopManager.selectItem((byte) 0, ShopManager.enabledItems[0]);
		assertArrayEquals(new boolean[] { true, true, true, true, true, true, true, true, true }, ShopManager.claimed);
	}
}
