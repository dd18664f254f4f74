package com.tencent.mbox.cp;

import static org.junit.Assert.assertEquals;

import com.tencent.mbox.MBoxEngine;

import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class CpHandlerTest {
	/** Starts a CpHandler and returns what it was told ("type:result ") and whether it started the game. */
	private static String run() {
		final StringBuilder seen = new StringBuilder();
		// The whole flow runs inside the constructor, so the override records each step before the
		// normal handling.
		new CpHandler(null, () -> seen.append("startGame"), null, 1, 1, 1, 10, 1001, 400, 888888, "") {
			public void notify(int type, ResponseInfo info) {
				seen.append(type + ":" + info.result + " ");
				super.notify(type, info);
			}
		};
		return seen.toString();
	}

	@Test
	public void signedInUserIsLoggedInThenVerifiedThenTheGameStarts_noAccountStopsAtLogin() {
		MBoxEngine.account = null;
		// With no account, only the login notice (type 1, result 1) arrives and the game never
		// starts.
		assertEquals("1:1 ", run());
		MBoxEngine.account = new UserInfo();
		MBoxEngine.account.uid = "10001";
		assertEquals("1:0 2:0 startGame", run());
	}
}
