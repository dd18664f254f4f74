/*
 * Builds a vertical, horizontally centred list of payment buttons from a ChargeRule and a closeSMS
 * flag that come in the launching intent's extras. onCreate walks the rule's type list in order
 * and creates one button for each recognised type. Clicks go to listener objects built with this
 * activity. Unknown types add nothing, and neither does the SMS type when closeSMS is true.
 * onActivityResult only logs the "ChargeResult" string a child activity returns.
 */
package com.garsario.pay.chargelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garsario.game106.en.R;
import com.garsario.pay.chargelib.a.ChargeRule;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;

import java.util.ArrayList;

public class ChargeListActivity extends Activity {

	private Bundle extras = null;

	/**
	 * Every button shares this layout: wrap-content size with 10 px top and bottom margins, and -1
	 * passed as the left and right margins.
	 */
	private static LinearLayout.LayoutParams buttonLayoutParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

		ViewGroup.LayoutParams.WRAP_CONTENT,

		ViewGroup.LayoutParams.WRAP_CONTENT

		);
		params.setMargins(-1, 10, -1, 10);
		return params;
	}

	/**
	 * data is null when the child finishes without a result, so the check avoids a crash;
	 * String.valueOf turns a missing value into "null" in the log.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = data == null ? null : data.getStringExtra("ChargeResult");
		Log.d("ChargeListActivity", String.valueOf(result));

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Kept in the field; onCreate dereferences it below with no null check, so the launching
		// intent must carry extras.
		extras = intent.getExtras();

		LinearLayout mLinearLayout = new LinearLayout(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

		ViewGroup.LayoutParams.FILL_PARENT,

		ViewGroup.LayoutParams.FILL_PARENT

		);

		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setPadding(-1, 10, -1, 10);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.setLayoutParams(params);

		// A missing "chargeRule" key gives null here, and then the getTypes call fails; a missing
		// "closeSMS" reads as false.
		ChargeRule rule = (ChargeRule) extras.get("chargeRule");
		boolean closeSMS = extras.getBoolean("closeSMS");

		ArrayList<Integer> types = rule.getTypes();

		// The order of types sets the button order from top to bottom, and a duplicated type
		// yields a duplicated button.
		for (int i = 0; i < types.size(); i++) {
			View tempView = null;
			int type = types.get(i).intValue();
			switch (type) {
			case 0: // PayPal
				CheckoutButton checkoutButton = PayPal.getInstance().getCheckoutButton(this, 2, 0);
				checkoutButton.setLayoutParams(buttonLayoutParams());
				checkoutButton.setTag("BUTTON_PAYPAL");
				checkoutButton.setOnClickListener(new PayPalClickListener(this));
				tempView = checkoutButton;
				break;
			case 1: // Fortumo (SMS)
				// With closeSMS true this case breaks while tempView is still null, so no button
				// is added for it.
				if (closeSMS) {
					break;
				} else {
					ImageButton fortumoButton = new ImageButton(this);
					fortumoButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fortumo));
					fortumoButton.setTag("BUTTON_FORTUMO");
					fortumoButton.setLayoutParams(buttonLayoutParams());
					fortumoButton.setOnTouchListener(new FortumoTouchListener(this));
					fortumoButton.setOnClickListener(new FortumoClickListener(this));
					tempView = fortumoButton;
					break;
				}
			}

			// tempView stays null for skipped or unrecognised types, so those iterations add no
			// view.
			if (tempView != null)
				mLinearLayout.addView(tempView);
		}

		setContentView(mLinearLayout);
	}

}
