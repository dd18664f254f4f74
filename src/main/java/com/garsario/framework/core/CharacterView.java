package com.garsario.framework.core;

import java.util.Vector;

/**
 * The device's character view, where the device has one: it
 * tells its listeners when it starts and stops. Devices without one report no support.
 */
public class CharacterView {
	public interface Listener {
		void onChange();
	}

	private static final Vector listeners = new Vector();

	/**
	 * This always returns false, and this class never calls its listeners.
	 */
	public static boolean isSupported() {
		return false;
	}

	public static void addListener(Listener listener) {
		listeners.addElement(listener);
	}

	/**
	 * This drops every listener, along with the activity that StartListener and StopListener hold.
	 */
	public static void shutdown() {
		listeners.removeAllElements();
	}
}
