package unnamed;

import android.app.Activity;
import android.os.Build;

import com.garsario.framework.core.JoyLibActivity;

import java.util.Locale;

import javax.microedition.midlet.MIDlet;

/**
 * What the game runs on: the platform's code, the app's name and version, the locale, the maker and
 * the model of the device.
 */
public class PlatformInfo {
	public PlatformInfo(MIDlet midlet) {
	}

	/** 1 on a MIDP phone, which names its platform; 0 under the Android host. */
	public static int getPlatformCode() {
		// Only the presence of the property is checked, never its value.
		return System.getProperty("microedition.platform") != null ? 1 : 0;
	}

	public static String getAppName() {
		Activity a = JoyLibActivity.currentActivity;
		// Reads whichever activity is current at the time of the call.
		return String.valueOf(a.getApplicationInfo().loadLabel(a.getPackageManager()));
	}

	public static String getVersion() {
		Activity a = JoyLibActivity.currentActivity;
		try {
			return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// If the package info cannot be read, the version is "".
			return "";
		}
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	public static String getVendor() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceId() {
		// This is Build.MODEL, so every device of one model gives the same value.
		return Build.MODEL;
	}
}
