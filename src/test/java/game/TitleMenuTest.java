package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.garsario.framework.core.JoyLibActivity;

import game.sound.SoundManager;
import j2me.GameHost;
import j2me.J2meTestRunner;

/** The title (state 2) through CGame: keys by keyPressed, taps by pointerPressed, one tick a frame. */
@RunWith(J2meTestRunner.class)
public class TitleMenuTest {
	private JoyLibActivity activity;

	@Before
	public void start() throws Exception {
		activity = GameHost.launchStopped();
		// The launch runs until the title (state 2) is reached, at most 300 ticks.
		until(() -> CGame.gameState == 2);
		// Back to the top menu as an action's end leaves it: the menu images reload, the cursor on Start.
		TitleMenu.resetToMenu();
		TitleMenu.releaseAssets();
		// If the title still shows its prompt, a key is needed before the menu appears.
		if (!TitleMenu.menuReady) {
			key(-5);
		}
		until(() -> !TitleMenu.loadingFlag);
		// The 30 ticks let the menu finish coming in before the first key.
		tick(30);
	}

	private static void tick(int n) {
		for (int i = 0; i < n; i++) {
			CGame.instance.tick();
		}
	}

	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			CGame.instance.tick();
			// The yield lets other threads run between ticks while the test waits.
			Thread.yield();
		}
		assertTrue(done.getAsBoolean());
	}

	/** A key for one tick (keys are latched until a tick consumes them). */
	private static void key(int code) {
		CGame.instance.keyPressed(code);
		tick(1);
		KeyInput.clear();
	}

	/** OK on the menu: the unroll plays, then the entry opens. */
	private static void choose() {
		key(-5);
		until(() -> TitleMenu.menuState != 0);
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field f = TitleMenu.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static int page() throws Exception {
		// On the help and about pages, menuCursor holds the page number.
		return (Integer) field("menuCursor");
	}

	@Test
	public void promptThenAnyKeyBringsTheMenu() throws Exception {
		TitleMenu.menuReady = false;
		tick(2);
		assertNotNull(field("renyiImage"));
		key('7');
		assertTrue(TitleMenu.menuReady);
	}

	@Test
	public void keysAndTapsMoveTheChoiceAndOkChooses() {
		key(-2);
		key(-2);
		choose();
		assertEquals(4, TitleMenu.menuState); // Start, Resume, (blank), Options
		key(-7);
		// After going back, the 30 ticks let the menu come in again before it takes input.
		tick(30);
		CGame.instance.pointerPressed(200, 33 * 3 + 28); // the fourth row: Help
		tick(1);
		// The same row is tapped on two ticks, and the test then waits for the unroll to open the
		// entry.
		CGame.instance.pointerPressed(200, 33 * 3 + 28);
		tick(1);
		KeyInput.clear();
		until(() -> TitleMenu.menuState != 0);
		assertEquals(5, TitleMenu.menuState);
	}

	@Test
	public void menuWrapsAtBothEnds() {
		key(-1);
		choose();
		assertEquals(7, TitleMenu.menuState); // up from Start: Exit
		key(-7);
		tick(30);
		key(-1);
		key(-2);
		choose();
		assertEquals(1, TitleMenu.menuState); // down from Exit: Start
	}

	@Test
	public void optionsTurnMusicOffAndOnByKeyAndTap() {
		key(-2);
		key(-2);
		choose();
		Player music = SoundManager.musicPlayer[1];
		assertEquals(Player.STARTED, music.getState());
		key(-2);
		key(-5);
		assertFalse(CGame.bMusicOn);
		// With the music off, the title's track is stopped (PREFETCHED), not closed, so turning it
		// on starts the same player again.
		assertEquals(Player.PREFETCHED, music.getState());
		key(-5);
		assertEquals(0, TitleMenu.menuState);
		tick(30);
		key(-2);
		key(-2);
		choose();
		CGame.instance.pointerPressed(60, 140);
		assertTrue(CGame.bMusicOn);
		assertEquals(Player.STARTED, music.getState());
		CGame.instance.pointerPressed(330, 130);
		assertFalse(CGame.bMusicOn);
		CGame.instance.pointerPressed(380, 230);
		assertEquals(0, TitleMenu.menuState);
		// bMusicOn is static, so it is set back on for later tests.
		CGame.bMusicOn = true;
	}

	@Test
	public void musicSlotsLoadStopAndCloseTheirOwnTracks() {
		CGame.bMusicOn = true;
		SoundManager.playMusicBG((byte) 1);
		// slot 0 loads the track that slot 1 made current, and closes it for the stage's track
		Player old = SoundManager.musicPlayer[0];
		SoundManager.playMusic(1, (byte) 0);
		Player first = SoundManager.musicPlayer[0];
		assertNotSame(old, first);
		SoundManager.playMusic(14, (byte) 0);
		assertEquals(Player.CLOSED, first.getState());
		// the title's track stops the stage's on slot 0
		SoundManager.playMusicBG((byte) 1);
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[0].getState());
		// slot 5 stops while no main track is current
		SoundManager.curMusicId = -1;
		SoundManager.playMusic(2, (byte) 5);
		SoundManager.stopMusic(5);
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[5].getState());
		SoundManager.playMusicBG((byte) 1);
		// an effect that failed to load is skipped
		SoundManager.initAudio();
		SoundManager.setAudioVolume((byte) 50);
		SoundManager.audio[0] = null;
		SoundManager.playAudio(0);
	}

	@Test
	public void helpAndAboutShowTextPageAndGoBack() throws Exception {
		key(-2);
		key(-2);
		key(-2);
		choose();
		assertEquals(5, TitleMenu.menuState);
		assertEquals(CGame.helpTexts[0].split("&")[0], CGame.pageLines[0]);
		key(-4);
		assertEquals(1, page());
		key(-3);
		assertEquals(0, page());
		key(-7);
		assertEquals(0, TitleMenu.menuState);
		tick(30);
		for (int i = 0; i < 4; i++) {
			key(-2);
		}
		choose();
		assertEquals(6, TitleMenu.menuState);
		assertEquals(CGame.aboutTexts[0].split("&")[0], CGame.pageLines[0]);
		CGame.instance.pointerPressed(380, 230);
		tick(1);
		KeyInput.clear();
		assertEquals(0, TitleMenu.menuState);
		assertEquals(2, CGame.gameState);
	}

	@Test
	public void helpPagesStopAtTheirEnds() throws Exception {
		key(-2);
		key(-2);
		key(-2);
		choose();
		// Six lines make a page, so the last page is (lines - 1) / 6. For example, 13 lines give
		// pages 0 to 2.
		int last = (CGame.pageLines.length - 1) / 6;
		key(-3);
		assertEquals(0, page());
		// One more right press than there are steps proves that paging stops at the last page.
		for (int i = 0; i <= last; i++) {
			key(-4);
		}
		assertEquals(last, page());
		key(-7);
	}

	@Test
	public void exitAsksNoReturnsYesEnds() {
		key(-1);
		choose();
		assertEquals(7, TitleMenu.menuState);
		key(-7);
		assertEquals(0, TitleMenu.menuState);
		tick(30);
		key(-1);
		choose();
		CGame.instance.pointerPressed(100, 120); // the left half: Yes
		tick(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startAndResumeOpenTheSlotPanel() {
		choose();
		assertEquals(1, TitleMenu.menuState);
		// The 40 ticks let the slot labels load. A fresh slot 1 reads Empty.
		tick(40);
		assertEquals("Empty", RmsSaveManager.slotLabels[0]);
		key(-7);
		assertEquals(0, TitleMenu.menuState);
		assertEquals(2, CGame.gameState);
		tick(30);
		key(-2);
		choose();
		assertEquals(3, TitleMenu.menuState);
		tick(40);
		key(-7);
		assertEquals(0, TitleMenu.menuState);
	}
}
