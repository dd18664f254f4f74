package com.garsario.framework.plugin.cz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import game.ShopManager;
import j2me.J2meTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(J2meTestRunner.class)
public class ActivationNotifierTest {
	@Test
	public void remindsUnderTheGameIdUntilActivated() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// claimed[6] set means the game is activated, so no reminder is posted.
		ShopManager.claimed[6] = true;
		new ActivationNotifier(a).showActivationNotification();
		assertEquals(0, shadowOf(nm).size());
		ShopManager.claimed[6] = false;
		new ActivationNotifier(a).showActivationNotification();
		// The notification is looked up under 106, the game id.
		Notification n = shadowOf(nm).getNotification(106);
		assertEquals("Activate the full game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(n.tickerText.toString().startsWith("Activate "));
		assertNotNull(n.contentIntent);
	}
}
