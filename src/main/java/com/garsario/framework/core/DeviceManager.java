package com.garsario.framework.core;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The device the game runs on: its screen size, read once at start.
 */
public class DeviceManager {
	public static DeviceManager instance;
	public int screenWidth;
	public int screenHeight;

	public static void load(Activity activity) {
		instance = new DeviceManager();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		instance.screenWidth = metrics.widthPixels;
		instance.screenHeight = metrics.heightPixels;
	}

	public void release() {
		instance = null;
	}
}
