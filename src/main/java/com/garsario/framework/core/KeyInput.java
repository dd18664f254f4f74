package com.garsario.framework.core;

import android.view.KeyEvent;

/**
 * Turns Android key codes into the J2ME key codes that the game's canvas takes.
 */
public class KeyInput {
	/** The J2ME code for an Android key: negative for the device keys, the character for digits, 0 for none. */
	public static int toCanvasKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU:
		// MENU doubles as the left soft key, and ESCAPE as the right soft key.
		case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_ESCAPE: return -7;
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		default:
			// KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 gives '7', which is 55.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				return '0' + keyCode - KeyEvent.KEYCODE_0;
			}
			return 0;
		}
	}

	/** Forgets the keys pressed before another activity took the focus. */
	public static void reset() {
		game.KeyInput.clear();
	}

	/**
	 * This does the same as reset.
	 */
	public static void release() {
		game.KeyInput.clear();
	}
}
