package com.garsario.framework.core;

import android.app.Activity;

/**
 * The device the game runs on, loaded once at start.
 */
public class DeviceManager {
	public static DeviceManager instance;

	/**
	 * The activity is not used, and each call replaces the instance.
	 */
	public static void load(Activity activity) {
		instance = new DeviceManager();
	}

	public void release() {
		instance = null;
	}
}
