/*
 * Posts an "installed" notification built from the app label and localized strings, unless Gift
 * reports the game as already activated. The notification id is the gameId read from the asset
 * cha.pro, so repeated calls replace one entry instead of adding new ones.
 */
package com.garsario.framework.plugin.cz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.garsario.util.LocalStrings;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用安装激活提示通知。
 */
public final class ActivationNotifier {

	private Context context = null;

	public ActivationNotifier(Context context) {
		this.context = context;
	}

	/**
	 * 显示应用安装激活通知。
	 * <p>
	 * 在已经激活的游戏中，不会显示。
	 */
	public final void showActivationNotification() {
		Gift gift = new Gift();
		if (!gift.isActGame()) {
			// activeBySms runs before anything is shown. A later failure, such as missing app
			// info, an unreadable cha.pro or a missing or non-numeric gameId, is caught below and
			// printed, and then no notification appears.
			gift.activeBySms();
			try {
				PackageManager pm = context.getPackageManager();
				String appName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
				Log.d("ActApp", appName);
				int resId = context.getResources().getIdentifier("notify_icon", "drawable", context.getPackageName());
				Notification notification = new Notification(resId, LocalStrings.getString(
						context.getResources(), "NOTIFICATION_TITLE")
						+ " " + appName, System.currentTimeMillis());
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The tap intent has no component or action, only FLAG_ACTIVITY_NEW_TASK, which
				// starting from a non-activity context requires.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// defaults is cleared and then given sound and vibration only, with no default
				// lights.
				notification.defaults = 0;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				PendingIntent appIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification = setLatestEventInfo(notification, context, LocalStrings.getString(context.getResources(),
						"NOTIFICATION_CONTENT_TITLE"), LocalStrings.getString(context.getResources(),
						"NOTIFICATION_CONTENT") + " " + appName, appIntent);
				AssetManager am = context.getAssets();
				InputStream is = am.open("cha.pro");
				Properties p = new Properties();
				p.load(is);
				is.close();
				// Example: gameId=42 in cha.pro posts under id 42.
				manager.notify(Integer.valueOf(p.getProperty("gameId")).intValue(), notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The notification with its title, text and tap target (Notification.setLatestEventInfo is gone from the API). */
	private static Notification setLatestEventInfo(Notification n, Context context, String title, String text,
			PendingIntent intent) {
		// recoverBuilder rebuilds a builder from the existing notification, so its icon, ticker
		// text, time and defaults carry over into the one that is built.
		return Notification.Builder.recoverBuilder(context, n).setContentTitle(title).setContentText(text)
				.setContentIntent(intent).build();
	}
}
