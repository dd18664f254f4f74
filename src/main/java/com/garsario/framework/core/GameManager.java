package com.garsario.framework.core;

import java.io.File;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import android.app.Activity;

import com.garsario.framework.api.PlatformHost;

/**
 * Runs the game's MIDlet inside the host activity: starts it, pauses and resumes it with the activity.
 */
public class GameManager {
	private static GameManager instance;
	private Activity activity;
	private PlatformHost host;
	private MIDlet midlet;
	private boolean paused;

	/**
	 * The instance is made lazily and without synchronization, so call this from one thread.
	 */
	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/** Records are kept in the app's files, so they survive a restart. */
	public static void initRms(Activity activity) {
		// Stores go under the "rms" folder of this app's private files.
		RecordStore.setBaseDir(new File(activity.getFilesDir(), "rms"));
	}

	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void setHost(PlatformHost host) {
		this.host = host;
	}

	public PlatformHost getHost() {
		return host;
	}

	public MIDlet getCurrentMidlet() {
		return midlet;
	}

	/** Creates the game's MIDlet and starts it. */
	public void launchLauncher() {
		// Each launch builds a new MIDlet, and a previous one is replaced without being paused.
		midlet = new game.CMIDlet();
		paused = false;
		MIDlet.start(midlet);
	}

	/**
	 * The paused flag keeps a repeated pause or resume from reaching the MIDlet twice.
	 */
	public void pause() {
		if (midlet != null && !paused) {
			paused = true;
			MIDlet.pause(midlet);
		}
	}

	public void resume() {
		if (midlet != null && paused) {
			paused = false;
			MIDlet.start(midlet);
		}
	}

	/** The MIDlet has ended: the activity ends with it, and a new start launches a new MIDlet. */
	public void midletDestroyed(MIDlet ended) {
		// A destroy from an older MIDlet is ignored, so it cannot finish the activity of a newer
		// one.
		if (midlet == ended) {
			midlet = null;
			// Before attach is called, only the MIDlet is dropped.
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
