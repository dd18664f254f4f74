/*
 * Static bridge from game code to charging, rewards and the tools app's rank and score screens,
 * all launched from hostActivity, which JoyLibActivity.onCreate sets. Every static helper needs
 * hostActivity to be set first. The getInstance singleton tracks one purchase at a time.
 * startCharge and startBuyGoods set running and started and reset resultCode to 5000.
 * setResultCode, fed from the activity result, stores the outcome and clears running, so callers
 * poll isRunning and then chargeSuccess. When the tools package is absent, it is offered for
 * install from assets.
 */
package com.garsario.framework.plugin.cz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.garsario.chargelib.ChargeManager;
import com.garsario.reward.RewardManager;
import com.garsario.util.AssetInstaller;
import com.garsario.util.DeviceUtil;
import com.garsario.util.LocalStrings;

import java.io.InputStream;
import java.util.Properties;

public class LTCharge {

	private static LTCharge instance = null;
	public static Activity hostActivity = null;
	private float price = 0F;
	private String currencyCode = null;
	/**
	 * 5000 means "no success yet"; only 5001 counts as a successful charge.
	 */
	private int resultCode = 5000;
	/**
	 * running lasts from a charge launch until setResultCode; started stays set after a launch
	 * until setStarted(false).
	 */
	private boolean running;
	private boolean started;

	/**
	 * Request code for the gift screen, matched in JoyLibActivity.onActivityResult.
	 */
	public static final int REVIEW_REQUEST_CODE = 505;

	public static void destoryCurrency() {
		RewardManager.getInstance(hostActivity).finalize();
	}

	public LTCharge() {
		running = false;
		started = false;
	}

	public static void earnCurrency() {
		RewardManager.getInstance(hostActivity).awardPoints();
	}

	/**
	 * Created on first use, without locking.
	 */
	public static LTCharge getInstance() {
		if (instance == null)
			instance = new LTCharge();
		return instance;
	}

	/**
	 * When the tools package is missing, this shows a toast, starts installing GameTools.apk from
	 * assets and returns false.
	 */
	private static boolean isGameToolsInstalled() {
		PackageManager pm = hostActivity.getPackageManager();
		PackageInfo info = null;
		try {
			// An absent package throws NameNotFoundException, which is printed and leaves info
			// null.
			info = pm.getPackageInfo("com.garsario.gametools", PackageManager.GET_ACTIVITIES);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (info == null) {
			Toast.makeText(hostActivity,
					LocalStrings.getString(hostActivity.getResources(), "INSTALL_GAME_TOOLS"),
					Toast.LENGTH_LONG).show();
			AssetInstaller.install(hostActivity, "GameTools.apk");
			return false;
		}
		return true;
	}

	/**
	 * Returns null when cha.pro cannot be read or has no gameId entry.
	 */
	private static String readGameId() {
		String id = null;
		try {
			AssetManager am = hostActivity.getAssets();
			InputStream is = am.open("cha.pro");
			Properties p = new Properties();
			p.load(is);
			is.close();
			id = p.getProperty("gameId");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return id;
	}

	public static void showOffersWall() {
		RewardManager.getInstance(hostActivity).showOffers2();
	}

	public static void showRankWall() {
		if (!isGameToolsInstalled())
			return;
		ComponentName cn = new ComponentName("com.garsario.gametools", "com.garsario.launchui.RankWallActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The gameId extra is sent even when readGameId returns null.
		intent.putExtra("gameId", readGameId());
		intent.setComponent(cn);
		hostActivity.startActivity(intent);
	}

	public static void submitScore(long score) {
		if (isGameToolsInstalled()) {
			ComponentName cn = new ComponentName("com.garsario.gametools",
					"com.garsario.launchui.SubmitScoreActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The score is sent as a long extra, together with gameId and this package's name.
			intent.putExtra("score", score);
			try {
				AssetManager am = hostActivity.getAssets();
				InputStream is = am.open("cha.pro");
				Properties p = new Properties();
				p.load(is);
				is.close();
				intent.putExtra("gameId", readGameId());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			intent.putExtra("packname", hostActivity.getPackageName());
			intent.setComponent(cn);
			hostActivity.startActivity(intent);
		}
	}

	public boolean chargeSuccess() {
		return resultCode == 5001;
	}

	public void initLTChargeLibrary() {
		ChargeManager.getInstance(hostActivity).initialize();
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isStarted() {
		return started;
	}

	public void setGift(int type, int count) {
		Gift.gift_type = type;
		Gift.gift_count = count;
	}

	public void setPrice(float f, String s) {
		price = f;
		currencyCode = s;
	}

	public void setResultCode(int i) {
		// Clearing running here means any reported outcome, success or not, ends the in-progress
		// state.
		resultCode = i;
		running = false;
	}

	public void setStarted(boolean flag) {
		started = flag;
	}

	public void showNextTip() {
		SharedPreferences preferences = hostActivity.getPreferences(Context.MODE_WORLD_WRITEABLE);
		// The TO_SECOND_CHARGE flag makes the tip screen open only once until app data is cleared;
		// it is stored before the launch, so later calls skip the tip.
		if (!preferences.getBoolean("TO_SECOND_CHARGE", false)) {
			preferences.edit().putBoolean("TO_SECOND_CHARGE", true).commit();
			Intent intent = new Intent();
			intent.setClass(hostActivity, com.garsario.launchui.TipActivity.class);
			hostActivity.startActivity(intent);
		}
	}

	public void startBuyGoods(String productId) {
		// The purchase screen uses request code 3, which JoyLibActivity.onActivityResult routes to
		// setResultCode.
		running = true;
		Intent intent = new Intent();
		intent.setClass(hostActivity, com.garsario.chargelib.googleIAB.GoogleIABChargeActivity.class);
		intent.putExtra("product_id", productId);
		hostActivity.startActivityForResult(intent, 3);
		// The reset comes after the launch call, but the screen's result is delivered later
		// through onActivityResult, so it is not overwritten here.
		resultCode = 5000;
		started = true;
	}

	public boolean startCharge() {
		running = true;
		ChargeManager.getInstance(hostActivity).start();
		resultCode = 5000;
		started = true;
		// Always true; success is known only later, through chargeSuccess.
		return true;
	}

	public void startGift() {
		// Without a network, only a toast appears and no screen opens.
		if (!DeviceUtil.isNetworkConnected(hostActivity)) {
			Toast.makeText(hostActivity,
					LocalStrings.getString(hostActivity.getResources(), "NO_NETWORK"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (hostActivity != null) {
			Intent intent = new Intent();
			intent.setClass(hostActivity, com.garsario.launchui.InGameAdActivity.class);
			Gift gift = new Gift();
			// The screen receives the current gift count and the display name for gift_type; the
			// GOLD it returns is credited in JoyLibActivity.onActivityResult under
			// REVIEW_REQUEST_CODE.
			intent.putExtra("giftCount", Gift.gift_count);
			intent.putExtra("giftName", gift.getGiftType());
			hostActivity.startActivityForResult(intent, REVIEW_REQUEST_CODE);
		}
	}
}
