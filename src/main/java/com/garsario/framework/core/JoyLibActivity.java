/*
 * Android activity that starts the game runtime and connects it to the Android system. onCreate
 * registers itself with GameManager, initialises RMS, sets heap hints and a full-screen window,
 * and loads DeviceManager and ResourceLoader. If no MIDlet is current yet, it asks GameManager to
 * start the launcher. Pause and resume are passed on to GameManager, Back leads to a quit
 * confirmation, and exitApp releases the input, device, resource and character-view subsystems
 * before ending the process. onActivityResult turns results from charge and gift screens into
 * state on the LTCharge singleton or a Gift credit. The static fields are shared with the rest of
 * the framework, so the service getters work only after some instance has run onCreate.
 */
package com.garsario.framework.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

import com.garsario.framework.api.ActivityCallbacks;
import com.garsario.framework.api.PlatformHost;
import com.garsario.framework.plugin.cz.Gift;
import com.garsario.framework.plugin.cz.LTCharge;

/**
 * Hosts the game: the instance last created becomes currentActivity, and the system-service
 * getters, overlay and exit path all work through it.
 */
public class JoyLibActivity extends Activity implements Handler.Callback, PlatformHost, ActivityCallbacks {
	/**
	 * Set in onCreate together with currentActivity, so other code can reach the live activity
	 * without holding a reference.
	 */
	public static JoyLibActivity instance;
	/**
	 * Filled from the saved-state bundle under RES_BASE; on a first start the bundle is null, so
	 * the field keeps its previous value (null in a new process).
	 */
	public static String resourceBase;
	private static Resources appResources;
	public static Activity currentActivity;

	GameManager gameManager;
	FrameLayout overlayLayout;
	View contentView;

	boolean quitDialogShown = false;
	/**
	 * Raw list of text boxes registered through trackEditText, kept free of duplicates by the
	 * contains check.
	 */
	ArrayList editTexts = new ArrayList();
	/**
	 * Bound to the thread that constructs the activity, with this activity as its callback;
	 * handleMessage declines every message, so the handler is used through posted runnables.
	 */
	private final Handler handler = new Handler(this);

	public static Resources getAppResources() {
		return appResources;
	}

	public JoyLibActivity() {
		// Only fetches the GameManager singleton; binding it to this activity waits until
		// onCreate.
		gameManager = GameManager.getInstance();
	}

	/**
	 * The flag is set while the dialog shows; No clears it, so a later Back shows it again.
	 */
	public final void showQuitDialog() {
		if (!quitDialogShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Quit");
			builder.setMessage("Are you sure to quit?");
			builder.setPositiveButton("Yes", new QuitConfirmListener(this));
			builder.setNegativeButton("No", new QuitCancelListener(this));
			builder.setCancelable(false);
			builder.create().show();
			quitDialogShown = true;
		}
	}

	public final void showOverlay(View layout) {
		// The container is built once, on currentActivity rather than this, as a black, full-size
		// frame with a fixed id; later calls reuse it and only post the new layout.
		if (overlayLayout == null) {
			overlayLayout = new FrameLayout(currentActivity);
			overlayLayout.setBackgroundColor(0xFF000000);
			overlayLayout.setId(792998026);
			overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		// The overlay change runs later on the handler's thread, so callers on other threads can
		// call this method.
		handler.post(new OverlayRunnable(this, layout));
	}

	public final void trackEditText(EditText textBox) {
		if (!editTexts.contains(textBox)) {
			editTexts.add(textBox);
		}
	}

	public final void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public final boolean openUri(String uri) throws ConnectionNotFoundException {
		if (uri.startsWith("http://")) {
			Uri webpage = Uri.parse(uri);
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
			this.startActivity(webIntent);
		} else if (uri.startsWith("tel:")) {
			Uri webpage = Uri.parse(uri);
			Intent webIntent = new Intent(Intent.ACTION_DIAL, webpage);
			this.startActivity(webIntent);
		} else {
			Log.w("DroidLib", "Not supported " + uri);
			throw new ConnectionNotFoundException(uri);
		}
		return true;
	}

	public final void exitApp() {
		// Notification ids 254 and 255 are cancelled so those entries do not remain once the
		// process ends.
		getNotificationManager().cancel(254);
		getNotificationManager().cancel(255);
		// Shared subsystems are released before the activity finishes and the process is ended.
		KeyInput.release();
		DeviceManager.instance.release();
		ResourceLoader.instance.release();
		CharacterView.shutdown();
		System.gc();
		finish();
		System.exit(0);
		Process.killProcess(Process.myPid());
	}

	public final Activity getHostActivity() {
		// Falls back to this when no instance has been through onCreate yet.
		return currentActivity != null ? currentActivity : this;
	}

	public final AudioManager getAudioManager() {
		// These getters use currentActivity with no fallback, so calling one before any onCreate
		// throws NullPointerException.
		return (AudioManager) currentActivity.getSystemService(AUDIO_SERVICE);
	}

	public final TelephonyManager getTelephonyManager() {
		return (TelephonyManager) currentActivity.getSystemService(TELEPHONY_SERVICE);
	}

	public final NotificationManager getNotificationManager() {
		return (NotificationManager) currentActivity.getSystemService(NOTIFICATION_SERVICE);
	}

	public final LocationManager getLocationManager() {
		return (LocationManager) currentActivity.getSystemService(LOCATION_SERVICE);
	}
	
	public final ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) currentActivity.getSystemService(CONNECTIVITY_SERVICE);
	}

	public boolean handleMessage(Message msg) {
		return false;
	}

	public final View getContentView() {
		return contentView;
	}

	public final Handler getHandler() {
		return handler;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Key input state is reset on every return from another activity, before any result is
		// handled.
		KeyInput.reset();
		Log.d("DroidLib", "onActivityResult:" + requestCode + "|" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1 and 3 are charge screens (startBuyGoods uses 3), 505 is the gift screen
		// opened by startGift, and 2 is only logged.
		switch (requestCode) {

		case 1:
		case 3:
			// The charge ends unpaid unless its result says otherwise.
			LTCharge.getInstance().setResultCode(5000);
			if (data != null && data.getExtras() != null) {
				Bundle bf = data.getExtras();
				// A missing ChargeResult entry or a non-numeric value is only logged, inside the try.
				Object integerSize = bf.get("ChargeResult");
				try {
					// Example: a ChargeResult of 5001 makes chargeSuccess true; setResultCode also
					// clears LTCharge's running flag whatever the value.
					LTCharge.getInstance().setResultCode(Integer.parseInt(integerSize.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case LTCharge.REVIEW_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				// A missing GOLD extra credits 0.
				new Gift().addGift(data.getIntExtra("GOLD", 0));
			}
			break;
		case 2:
			Log.d("JoyLibActivity", resultCode + "");
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("DroidLib", "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each instance, a recreated one too, becomes currentActivity; everything below works on it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;

		instance = this;
		// LTCharge's static host points here, so its charge, reward and tools screens start from
		// this activity.
		LTCharge.hostActivity = currentActivity;
		Log.d("DroidLib", "OnCreate.");

		try {
			// A null bundle makes getString throw NullPointerException, which is caught and
			// printed.
			resourceBase = savedInstanceState.getString("RES_BASE");
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}

		gameManager.attach(this);
		Log.d("DroidLib", "Bind Activity success.");
		gameManager.setHost(this);
		GameManager.initRms(currentActivity);
		Log.d("DroidLib", "RMS initilized complete.");
		// Heap hints: a minimum of 12 * 1024 * 1024 = 12,582,912 bytes and a 75% target
		// utilisation.
		VMRuntime.getRuntime().setMinimumHeapSize(12l * 1024l * 1024l);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		currentActivity.getWindow().setBackgroundDrawable(null);
		currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before any content view is set, which is why it stays
		// early in onCreate.
		currentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (CharacterView.isSupported()) {
			CharacterView.addListener(new StartListener(this));
			CharacterView.addListener(new StopListener(this));
		}
		DeviceManager.load(currentActivity);
		Log.d("DroidLib", "DeviceManager.loadDevice(this);");
		ResourceLoader.load(currentActivity);
		// When GameManager already holds a MIDlet, nothing is launched.
		if (gameManager.getCurrentMidlet() == null) {
			Log.d("DroidLib", "No current MIDlet load. Start to request MIDlet Launcher.");
			gameManager.launchLauncher();
		}
	}

	protected void onDestroy() {

		super.onDestroy();
		Log.d("DroidLib", "OnDestroy.");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is consumed; key repeats from holding Back, and all other
		// keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showQuitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Kills every other listed process whose importance is above IMPORTANCE_SERVICE, meaning less
	 * important than a running service.
	 */
	public void onLowMemory() {
		ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(ACTIVITY_SERVICE);
		List list = activityManager.getRunningAppProcesses();
		int myPid = Process.myPid();
		ActivityManager.RunningAppProcessInfo appProcessInfo;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
			// The game's own pid is skipped, so it never kills itself.
			if (appProcessInfo.pid != myPid
					&& appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				Process.killProcess(appProcessInfo.pid);
				Log.d("DroidLib", new StringBuffer().append("Kill background process:").append(appProcessInfo.processName)
						.append(" pid:").append(appProcessInfo.pid).toString());
			}
		}

		super.onLowMemory();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
		gameManager.pause();
		Log.d("DroidLib", "OnPause.");
	}

	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	protected void onRestart() {
		super.onRestart();
		Log.d("DroidLib", "OnRestart.");
	}

	protected void onResume() {
		super.onResume();
		gameManager.resume();
		// The overlay, if one was ever built, is invalidated so it redraws after the pause.
		if (this.overlayLayout != null)
			this.overlayLayout.invalidate();
		Log.d("DroidLib", "OnResume.");
	}

	protected void onStart() {
		Log.d("DroidLib", "OnStart.");
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
		Log.d("DroidLib", "OnStop.");
	}
}
