package com.dradalio.main;

/**
 * Drops the offers service so that the next getInstance starts a new session.
 */
public final class Cleanup {
	/**
	 * Only this shared reference is cleared; nothing the old instance holds is ended here.
	 */
	public static void release() {
		AppConnect.instance = null;
	}
}
