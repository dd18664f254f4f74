// Stand-in for the offers service's client: the offers server is not part of this program, so the wall has nothing to show
// and no points come in.
package com.dradalio.main;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	static AppConnect instance;
	private Context context;
	private int points;

	private AppConnect(Context c) {
		context = c;
	}

	public static AppConnect getInstance(Context c) {
		if (instance == null)
			instance = new AppConnect(c);
		return instance;
	}

	public void showOffers(Context c) {
		Log.d("AppConnect", "No offers server; the offers wall stays empty.");
	}

	/** The balance, or null once the service is finalized. */
	public String getPoints() {
		return context == null ? null : String.valueOf(points);
	}

	public String spendPoints(int amount) {
		if (context == null || amount > points)
			return "Failed";
		points -= amount;
		return "Success";
	}

	/** Ends the session; Cleanup.release then drops the instance. */
	public void finalize() {
		context = null;
	}
}
