package com.garsario.util;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void localStringsFallBackToTheDefaultFile() {
		assertEquals("No network connection.", LocalStrings.getString(context.getResources(), "NO_NETWORK"));
		// An unknown key gives null, not a fallback text.
		assertNull(LocalStrings.getString(context.getResources(), "MISSING"));
	}

	@Test
	public void olderPluginIsReplacedByTheBundledOne() throws Exception {
		// version 1 installed (the tools apk stands in for it); cha.vp says 2
		File so = new File(PluginLoader.getSoPath(context));
		so.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the target exists, so this needs a fresh
		// files folder.
		Files.copy(context.getAssets().open("GameTools.apk"), so.toPath());
		PluginLoader.copyPluginFile(context);
		// The older file has been overwritten with exactly the bundled cha.so bytes.
		assertArrayEquals(context.getAssets().open("cha.so").readAllBytes(), Files.readAllBytes(so.toPath()));
		assertNotNull(PluginLoader.createClassLoader(context));
	}
}
