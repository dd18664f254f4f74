package unnamed;

import android.app.Activity;

import com.garsario.framework.core.JoyLibActivity;

import javax.microedition.midlet.MIDlet;

/**
 * Where the game came from: the store that installed it (the channel), the package, its version
 * and the device.
 */
public class ChannelInfo {
	/**
	 * Captured when this object is built; a later replacement activity is not followed.
	 */
	private final Activity activity = JoyLibActivity.currentActivity;

	public ChannelInfo(MIDlet midlet) {
	}

	public String getChannel() {
		// With no known installer, String.valueOf turns the null into "null".
		return String.valueOf(activity.getPackageManager().getInstallerPackageName(activity.getPackageName()));
	}

	public String getProduct() {
		return activity.getPackageName();
	}

	public String getVersion() {
		return PlatformInfo.getVersion();
	}

	public String getDevice() {
		return PlatformInfo.getDeviceId();
	}
}
