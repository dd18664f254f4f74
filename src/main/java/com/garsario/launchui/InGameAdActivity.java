package com.garsario.launchui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsario.framework.plugin.cz.Gift;
import com.garsario.game106.en.R;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Shows an ad for the gift named by the "giftCount" and "giftName" extras. Once the ad has come,
 * the result (request 505) carries the gift back: "GOLD" the count, "TYPE" the gift type. Without
 * an ad it closes with no gift.
 */
public class InGameAdActivity extends Activity implements AdListener {
	private int giftCount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The count is 0 when the extra is missing, and the gift text then shows 0.
		giftCount = getIntent().getIntExtra("giftCount", 0);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		// The string takes the count first and then the name.
		text.setText(getString(R.string.ingame_ad_gift, giftCount, getIntent().getStringExtra("giftName")));
		layout.addView(text);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		setContentView(layout);
		// The listener is set before loadAd so that an ad arriving at once is still seen.
		adView.setAdListener(this);
		adView.loadAd(new AdRequest());
	}

	public void onReceiveAd(AdView ad) {
		Intent data = new Intent();
		// GOLD echoes the requested count, and nothing here changes it.
		data.putExtra("GOLD", giftCount);
		data.putExtra("TYPE", Gift.gift_type);
		setResult(RESULT_OK, data);
	}

	public void onFailedToReceiveAd(AdView ad) {
		// Finishing without setResult means the caller sees RESULT_CANCELED with no data.
		finish();
	}
}
