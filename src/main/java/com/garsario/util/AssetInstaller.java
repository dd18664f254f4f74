package com.garsario.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class AssetInstaller {
	/**
	 * Copies the apk asset into the app's files and opens the system installer on it; a failure is
	 * only logged.
	 */
	public static void install(Context context, String asset) {
		try {
			// The copy is named after the asset, and getFileStreamPath rejects a name that
			// contains a path separator.
			StreamUtil.writeStreamToFile(context, context.getAssets().open(asset), asset);
			File file = context.getFileStreamPath(asset);
			// The file is made world-readable so that the installer, a separate app, can read it.
			file.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// This flag is needed when context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
