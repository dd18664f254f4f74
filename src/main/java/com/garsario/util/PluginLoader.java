package com.garsario.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Copies a dex archive from assets into the app's files directory and loads it.
 */
public final class PluginLoader {
	public static String soFileName = "cha.so";
	public static String vpFileName = "cha.vp"; // version.properties
	public static String getSoPath(Context context) {
		// Builds the path by hand as <data dir>/<package>/files/cha.so, so it must match the path
		// that copyPluginFile writes.
		return context.getFilesDir().getParentFile().getParent() + "/"
		+ context.getApplicationContext().getPackageName() + "/files/" + soFileName;
	}
	public static DexClassLoader createClassLoader(Context context) {
		String path = context.getFilesDir().getParentFile().getParent() + "/"
		+ context.getApplicationContext().getPackageName() + "/files/";
		// The parent is the system loader's parent, so plugin classes do not resolve through the
		// app's own classes.
		return new DexClassLoader(path + soFileName, path, null,
		ClassLoader.getSystemClassLoader().getParent());
	}
	public static void copyPluginFile(Context context) {
		try {
			int BUFFER = 1024;
			byte data[] = new byte[BUFFER];
			int count = -1;
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			String path = context.getFilesDir().getParentFile().getParent() + "/"
			+ context.getApplicationContext().getPackageName() + "/files/";
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			path = path + soFileName;
			PackageInfo packageInfo = null;
			boolean can = true;
			try{
				PackageManager packageManager = context.getPackageManager();
				// The archive is parsed to test validity. A missing or unparsable file yields
				// null, which forces a fresh copy.
				packageInfo = packageManager.getPackageArchiveInfo(path, 0);
				if (packageInfo==null){
					can = false;
				}
			}catch(Exception ex){
				can = false;
			}
			File file = new File(path);
			// can is false whenever packageInfo is null, so the else branch always has packageInfo
			// to read.
			if (!file.exists() || can == false) {
				try {
					file.delete();
					file.createNewFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				is = context.getResources().getAssets().open(soFileName);
				bis = new BufferedInputStream(is);
				// false truncates any existing file before the full asset is written.
				fos = new FileOutputStream(path, false);
				while ((count = bis.read(data)) != -1) {
					fos.write(data, 0, count);
				}
				bis.close();
				fos.close();
			}else{
				// 升级逻辑
				try{
					is = context.getResources().getAssets().open(vpFileName);
					Properties props = new Properties();
					props.load(is);
					int versionCode = packageInfo.versionCode;
					// The asset is copied only when the bundled verCode is strictly newer. A
					// missing verCode throws, which is logged, and the existing file is kept.
					if(Integer.parseInt(props.getProperty("verCode")) > versionCode){
						is = context.getResources().getAssets().open(soFileName);
						bis = new BufferedInputStream(is);
						fos = new FileOutputStream(path, false);
						while ((count = bis.read(data)) != -1) {
							fos.write(data, 0, count);
						}
						bis.close();
						fos.close();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
	}catch(Exception ex){
		ex.printStackTrace();
	}
}
}
