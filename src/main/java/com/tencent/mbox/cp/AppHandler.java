package com.tencent.mbox.cp;

/**
 * The game's side of CpHandler: called once the user is signed in and verified.
 */
public interface AppHandler {
	/**
	 * No result is passed, because being called means the user has been signed in and verified.
	 */
	public void startGame();
}
