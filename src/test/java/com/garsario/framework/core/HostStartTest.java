package com.garsario.framework.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.garsario.framework.plugin.cz.LTCharge;

import game.CGame;
import game.sound.SoundManager;
import j2me.GameHost;

@RunWith(j2me.J2meTestRunner.class)
public class HostStartTest {
	@Test
	public void launcherShowsTheGameCanvasAndItsThreadLoadsTheTitle() throws Exception {
		JoyLibActivity activity = GameHost.launch();
		assertSame(CGame.instance, Display.getDisplay(GameManager.getInstance().getCurrentMidlet()).getCurrent());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(CGame.instance.getView(activity), content.getChildAt(0));
		// Waits up to 10000 while the state is still 1; the title is expected to bring it to 2.
		GameHost.runFor(10000, () -> CGame.gameState != 1);
		assertEquals(2, CGame.gameState);
		CGame.instance.stop();
	}

	@Test
	public void androidKeysReachTheGameAsItsKeyBits() throws Exception {
		JoyLibActivity activity = GameHost.launchStopped();
		// The presses are taken in by the second latch. The first sets the state before them.
		game.KeyInput.latch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		game.KeyInput.latch();
		// The two presses together must give exactly these bits, with nothing else left set.
		assertEquals(4 | 0x40000 | 0x200, game.KeyInput.state);
	}

	@Test
	public void backOpensTheQuitDialogAgainAfterNo() throws Exception {
		JoyLibActivity activity = GameHost.launchStopped();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the dismiss runs before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// Each Back after No builds a new dialog instead of reusing the first.
		assertNotSame(first, second);
		assertTrue(second.isShowing());
	}

	@Test
	public void aRecreatedActivityBecomesTheHostAndAResultWithoutExtrasLeavesTheChargeUnpaid() throws Exception {
		GameHost.launchStopped();
		ActivityController<JoyLibActivity> c = Robolectric.buildActivity(JoyLibActivity.class).setup();
		// After recreate, currentActivity must follow the new instance.
		c.recreate();
		assertSame(c.get(), JoyLibActivity.currentActivity);
		// A RESULT_OK whose Intent has no extras must not count as paid.
		c.get().onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertFalse(LTCharge.getInstance().chargeSuccess());
	}

	@Test
	public void aPausedActivityPlaysNoMusic() throws Exception {
		JoyLibActivity activity = GameHost.launchStopped();
		assertEquals(Player.STARTED, SoundManager.musicPlayer[1].getState());
		activity.onPause();
		// Pausing moves music player 1 from STARTED back to PREFETCHED.
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[1].getState());
	}
}
