package com.garsario.launchui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garsario.game106.en.R;

/**
 * A one-time tip before the next charge; OK closes it.
 */
public class TipActivity extends Activity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip);
		// OK only closes the tip and sets no result, so the caller sees RESULT_CANCELED.
		findViewById(R.id.tip_ok).setOnClickListener(this);
	}

	public void onClick(View v) {
		finish();
	}
}
