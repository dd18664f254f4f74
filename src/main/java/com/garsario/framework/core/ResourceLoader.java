package com.garsario.framework.core;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * Opens the game's resources, which the package keeps as assets: "/bin/l1.bin" is the asset "bin/l1.bin".
 */
public class ResourceLoader {
	public static ResourceLoader instance;
	private AssetManager assets;

	public static void load(Activity activity) {
		instance = new ResourceLoader();
		instance.assets = activity.getAssets();
	}

	public InputStream open(String path) throws IOException {
		return assets.open(path.startsWith("/") ? path.substring(1) : path);
	}

	public void release() {
		assets = null;
		instance = null;
	}
}
