package com.garsario.framework.plugin.cz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.fortumo.android.Fortumo;
import com.garsario.chargelib.googleIAB.GoogleIABChargeActivity;
import com.garsario.framework.core.GameManager;
import com.garsario.launchui.InGameAdActivity;
import com.garsario.launchui.TipActivity;
import com.garsario.pay.chargelib.ChargeListActivity;
import com.garsario.pay.test.TestActivity;
import com.google.ads.AdView;
import com.paypal.android.MEP.PayPal;
import com.telrelix.PaymentSdkV2.Payments.Checkout.BillingService;
import com.telrelix.PaymentSdkV2.Payments.Checkout.Consts;

import game.CGame;
import j2me.J2meTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(J2meTestRunner.class)
public class LTChargeTest {
	private final LTCharge charge = LTCharge.getInstance();

	@After
	public void unpaid() {
		PayPal.setApproved(false);
		Fortumo.setPaid(false);
		BillingService.setAnswer(null);
		AdView.setFill(false);
	}

	private static TestActivity host() {
		TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Each host has the record store bound to it before any charge starts.
		GameManager.initRms(host);
		return host;
	}

	/** Runs the started activity, clicks the button with the tag (else leaves with Back), hands its result to the host. */
	private static void answer(TestActivity host, ShadowActivity.IntentForResult started, Class<? extends Activity> c, String tag) {
		Activity a = Robolectric.buildActivity(c, started.intent).setup().get();
		// Idling lets the started activity finish setting up before the click.
		shadowOf(Looper.getMainLooper()).idle();
		if (tag != null)
			a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		// Back is sent only if the click did not already finish the activity, so a result code is
		// always set.
		if (!a.isFinishing())
			a.onBackPressed();
		shadowOf(host).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private void pay(TestActivity host, String tag, boolean paid) {
		assertTrue(charge.startCharge());
		assertTrue(charge.isRunning());
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The charge list uses request code 1, Google IAB 3 and the gift ad 505.
		assertEquals(1, started.requestCode);
		answer(host, started, ChargeListActivity.class, tag);
		assertFalse(charge.isRunning());
		assertEquals(paid, charge.chargeSuccess());
	}

	@Test
	public void chargeListAnswersThroughTheHost() {
		TestActivity host = host();
		charge.initLTChargeLibrary();
		// PayPal unapproved ends unpaid; approved ends paid. Either way the charge stops running.
		pay(host, "BUTTON_PAYPAL", false);
		PayPal.setApproved(true);
		pay(host, "BUTTON_PAYPAL", true);
		Fortumo.setPaid(true);
		pay(host, "BUTTON_FORTUMO", true);
		// without a SIM card the SMS charge (Fortumo) is closed
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// The library is initialised again after the SIM change, before the next list is built.
		charge.initLTChargeLibrary();
		charge.startCharge();
		Intent list = shadowOf(host).getNextStartedActivityForResult().intent;
		ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class, list).setup().get();
		assertNull(a.getWindow().getDecorView().findViewWithTag("BUTTON_FORTUMO"));
		assertNotNull(a.getWindow().getDecorView().findViewWithTag("BUTTON_PAYPAL"));
		// results that carry no intent, or no extras
		a.startActivityForResult(new Intent(), 1);
		shadowOf(a).receiveResult(new Intent(), Activity.RESULT_CANCELED, null);
		shadowOf(host).receiveResult(list, Activity.RESULT_OK, new Intent());
		assertFalse(charge.chargeSuccess());
	}

	@Test
	public void googleIabItemCreditsTheQuantityBought() {
		TestActivity host = host();
		int diamonds = CGame.diamonds;
		// One purchase of gems_10 must raise CGame.diamonds by exactly 1.
		charge.startBuyGoods("gems_10");
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		answer(host, started, GoogleIABChargeActivity.class, null);
		assertFalse(charge.isRunning());
		// Without a billing answer the purchase ends unpaid and no longer running.
		assertFalse(charge.chargeSuccess());
		BillingService.setAnswer(Consts.ResponseCode.RESULT_OK);
		charge.startBuyGoods("gems_10");
		answer(host, shadowOf(host).getNextStartedActivityForResult(), GoogleIABChargeActivity.class, null);
		assertTrue(charge.chargeSuccess());
		assertEquals(diamonds + 1, CGame.diamonds);
	}

	@Test
	public void giftNeedsTheNetworkAndPaysCoinsAfterTheAd() {
		TestActivity host = host();
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, a gift shows a toast and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		charge.setGift(1, 50);
		charge.startGift();
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(net);
		int coins = CGame.money;
		charge.startGift();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(505, started.requestCode);
		assertEquals(50, started.intent.getIntExtra("giftCount", 0));
		answer(host, started, InGameAdActivity.class, null); // no ad, no gift
		assertEquals(coins, CGame.money);
		AdView.setFill(true);
		charge.startGift();
		answer(host, shadowOf(host).getNextStartedActivityForResult(), InGameAdActivity.class, null);
		assertEquals(coins + 50, CGame.money);
		// A credited gift also leaves the coins marked pending.
		assertTrue(CGame.coinsPending);
		// crystals (type 2) are named but not credited as coins
		charge.setGift(2, 7);
		charge.startGift();
		assertEquals("\u6c34\u6676", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("giftName"));
		new Gift().addGift(7);
		assertEquals(coins + 50, CGame.money);
	}

	@Test
	public void tipShowsOnlyOnce() {
		TestActivity host = host();
		charge.showNextTip();
		Intent tip = shadowOf(host).getNextStartedActivity();
		assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
		// A second call starts nothing.
		charge.showNextTip();
		assertNull(shadowOf(host).getNextStartedActivity());
		TipActivity a = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
		((Button) a.findViewById(com.garsario.game106.en.R.id.tip_ok)).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rankWallAsksToInstallTheToolsAppFirst() {
		TestActivity host = host();
		LTCharge.showRankWall();
		assertEquals("Please install Game Tools to see the rankings.", ShadowToast.getTextOfLatestToast());
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer file is written to app storage before the install intent is sent.
		assertTrue(host.getFileStreamPath("GameTools.apk").length() > 0);
		PackageInfo tools = new PackageInfo();
		tools.packageName = "com.garsario.gametools";
		shadowOf(host.getPackageManager()).installPackage(tools);
		LTCharge.showRankWall();
		Intent wall = shadowOf(host).getNextStartedActivity();
		assertEquals("com.garsario.launchui.RankWallActivity", wall.getComponent().getClassName());
		// The rank wall gets game id "106" once the tools package is installed.
		assertEquals("106", wall.getStringExtra("gameId"));
		LTCharge.submitScore(1234);
		Intent score = shadowOf(host).getNextStartedActivity();
		// The score reaches the intent as a long.
		assertEquals(1234L, score.getLongExtra("score", 0));
		assertEquals(host.getPackageName(), score.getStringExtra("packname"));
	}
}
