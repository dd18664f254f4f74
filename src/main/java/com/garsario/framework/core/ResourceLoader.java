package com.garsario.framework.core;

import android.app.Activity;

/**
 * The game's resources, which the package keeps as assets: "/bin/l1.bin" is the asset "bin/l1.bin".
 */
public class ResourceLoader {
	public static ResourceLoader instance;

	/**
	 * The activity is not kept, and each call replaces the instance.
	 */
	public static void load(Activity activity) {
		instance = new ResourceLoader();
	}

	public void release() {
		instance = null;
	}
}
