package com.garsario.pay.test;

import android.os.Handler;

/**
 * TestActivity's UI-thread handler; nothing sends it a message.
 */
final class MessageHandler extends Handler {
	/**
	 * This keeps a reference to the activity and adds no handling of its own.
	 */
	final TestActivity activity;

	MessageHandler(TestActivity a) {
		this.activity = a;
	}
}
