package com.dradalio.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garsario.game106.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void showsItsLayoutAndReleasesTheOffersServiceOnDestroy() {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		View layout = c.get().findViewById(R.id.skn3_ad_layout);
		// The banner layout's background must come from arrow_right.
		assertEquals(R.drawable.arrow_right, shadowOf(layout.getBackground()).getCreatedFromResId());
		AppConnect offers = AppConnect.getInstance(c.get());
		// While the activity lives there are "0" points. After destroy, the old instance reports
		// null and getInstance hands out a new object.
		assertEquals("0", offers.getPoints());
		c.destroy();
		assertNull(offers.getPoints());
		assertNotSame(offers, AppConnect.getInstance(c.get()));
	}
}
