package com.garsario.pay.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.framework.core.GameManager;
import com.tapjoy.TapjoyConnect;

import game.CGame;
import game.RmsSaveManager;
import j2me.J2meTestRunner;
import lt.sms.uc.UCSMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(J2meTestRunner.class)
public class TestActivityTest {
	@Test
	public void offersWallOnCreateAndPointsPaidAsSavedDiamondsOnResume() {
		ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).create();
		// The save store is bound to the created activity before any record is read or written.
		GameManager.initRms(c.get());
		ViewGroup content = c.get().findViewById(android.R.id.content);
		assertEquals("Payment test", ((TextView) content.getChildAt(0)).getText().toString());
		assertNotNull(TapjoyConnect.getTapjoyConnectInstance());
		int diamonds = CGame.diamonds;
		TapjoyConnect.earnTapPoints(5);
		c.start().resume();
		// The payout and its toast are posted to the main looper, so it is idled before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("You've got 5 points", ShadowToast.getTextOfLatestToast());
		assertEquals(diamonds + 5, CGame.diamonds);
		assertTrue(CGame.giftPending);
		// Zeroing and then reloading the record shows that the +5 was written to the save.
		CGame.diamonds = 0;
		RmsSaveManager.loadRecord("RMS_SJL_ZUANSHI_SG", 110);
		assertEquals(diamonds + 5, CGame.diamonds);
		// a single point is not paid out
		TapjoyConnect.earnTapPoints(1);
		// A pause and resume polls the points again, and the balance stays at the earlier +5.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(diamonds + 5, CGame.diamonds);
	}

	@Test
	public void smsResultSetsTheSendState() {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		// RESULT_OK sets send state 100 and RESULT_CANCELED sets 101.
		a.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(100, UCSMS.sendState);
		a.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertEquals(101, UCSMS.sendState);
	}
}
