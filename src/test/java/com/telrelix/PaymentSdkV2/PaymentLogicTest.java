package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.telrelix.PaymentSdkV2.Adapter.PaymentManager;
import com.telrelix.PaymentSdkV2.Payments.Checkout.GoogleIABChargeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.youmi.android.appoffers.YoumiOffersManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentLogicTest {

	/** A host whose assets are one config file: tests a config the app does not ship. */
	public static class ConfigHost extends Activity {
		/**
		 * This is static because Robolectric builds the activity itself, so it must be set before
		 * buildActivity.
		 */
		static AssetManager assets;
		@Override public AssetManager getAssets() { return assets; }
	}

	/** A host that keeps what it starts for a result. */
	public static class NextHost extends Activity {
		Intent started;
		/**
		 * Nothing is launched; the intent is only kept for the assertion.
		 */
		@Override public void startActivityForResult(Intent intent, int requestCode) { started = intent; }
	}

	/**
	 * A blocking queue, so that a result arriving off the test thread is still seen, with poll
	 * bounding the wait.
	 */
	final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	final PaymentLogic logic = new PaymentLogic();
	Activity game;

	@Before public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test starts from the shipped config and a callback that joins its parameters with
		// commas, as in "1 3,30,points".
		assertTrue(logic.initCharge((code, params) -> results.add(code + " " + String.join(",", params)), game));
	}

	/**
	 * Pending main-looper work runs first, then this waits up to ms for one result; null means
	 * none arrived in time.
	 */
	String result(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		return results.poll(ms, TimeUnit.MILLISECONDS);
	}

	@Test public void loadsConfig() {
		PaymentConfig cfg = PaymentConfig.getInstance();
		// Charge point indexes are strings, and "1" is the first point of the shipped config.
		cfg.setmCurrentChgPt("1");
		assertEquals(1, cfg.getCurrentChgptUseablePayNum());
		assertEquals("[3, 0.99]", cfg.getFirstUseablePaymentParam().toString());
		// The type's entry exists with an empty app id and key; with a broken config it is null
		// instead.
		assertEquals("[, ]", cfg.getAppidAndKeyByPaymentType("3").toString());
		assertEquals("point1", cfg.getRealPointByChargePointIndex("1"));
		assertEquals("tapjoy", cfg.getChargeNameByChargeType("6"));
		assertEquals("point1", cfg.getPointChargeType(1).mRealChgPoint);
		assertEquals("tapjoy", cfg.getChargeTypeParam(3).mTypeName);
	}

	@Test public void brokenConfigChargesNothing() throws Exception {
		// the shipped file with its charge types under a wrong key: the charges are read, no type is
		String good = new String(game.getAssets().open(PaymentConst.PAYMENT_CFG_FILE).readAllBytes());
		File apk = File.createTempFile("cfg", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
			z.putNextEntry(new ZipEntry("assets/" + PaymentConst.PAYMENT_CFG_FILE));
			// Only the key is renamed, so the charge points still parse but every charge type is
			// lost.
			z.write(good.replace("\"charge_types\"", "\"types\"").getBytes());
		}
		ConfigHost.assets = new AssetManager();
		ConfigHost.assets.addAssetPath(apk.getPath());
		Activity host = Robolectric.buildActivity(ConfigHost.class).get();
		// Init still reports success even with no charge types.
		assertTrue(logic.initCharge((code, params) -> results.add(code + ""), host));
		assertEquals("point1", PaymentConfig.getInstance().getRealPointByChargePointIndex("1"));
		logic.doCharge(new PaymentParam(1));
		assertNull(PaymentConfig.getInstance().getAppidAndKeyByPaymentType("3"));
		// The charge is dropped: nothing is started and no callback comes.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(result(100));
	}

	@Test public void checkoutChargeEndsInIabResult() throws Exception {
		logic.doCharge(new PaymentParam(1));
		Intent iab = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("point1", iab.getStringExtra("EXTRA_GOODS_ID"));
		Robolectric.buildActivity(GoogleIABChargeActivity.class, iab).setup();
		assertEquals("4 ", result(1000));	// no market: the request cannot be sent, reported as cancel
		// the adapter's own failure branch (no charge point) reaches PaymentCb with no parameters
		PaymentManager.getInstance().getGivenPay("3").Pay(null, "0.99", "1");
		assertEquals("2 ", result(100));
		// a charge from a new activity starts from that activity
		NextHost next = Robolectric.buildActivity(NextHost.class).setup().get();
		// Calling initCharge again rebinds the host, so the next charge starts from next and not
		// from game.
		logic.initCharge((code, params) -> results.add(code + ""), next);
		logic.doCharge(new PaymentParam(1));
		assertNotNull(next.started);
	}

	@Test public void youmiChargeReportsEarnedPoints() throws Exception {
		logic.doCharge(new PaymentParam(2));
		assertNull(result(300));	// the wall earns nothing by itself
		// Earning points completes the charge with code 1 and the points as the amount.
		YoumiOffersManager.earnPoints(50);
		// [unit, amount, index]: the amount at PaymentConst.PAY_RESULT_AMOUNT
		assertEquals("1 钻石,50,2", result(2000));
	}

	@Test public void tapjoyChargeSpendsPolledPoints() throws Exception {
		logic.doCharge(new PaymentParam(3));
		TapjoyNotifier poll = (TapjoyNotifier) PaymentManager.getInstance().getGivenPay("6");
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(poll);	// what the 30 s poll does
		assertNull(result(300));
		// Points count only once polled, so this poll is what reports the 30.
		TapjoyConnect.earnTapPoints(30);
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(poll);
		assertEquals("1 3,30,points", result(2000));
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(poll);	// spent: nothing left to report
		assertNull(result(300));
		// The adapters are ended before the next test.
		logic.finalChg();
	}

	@Test public void startDetailOpensMarketPage() {
		logic.startDetail();
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// The market page is opened for a result with request code 1.
		assertEquals(1, started.requestCode);
		assertEquals("market://details?id=" + game.getPackageName(), started.intent.getDataString());
	}
}
