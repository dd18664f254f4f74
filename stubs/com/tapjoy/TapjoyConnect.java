// Stand-in for the Tapjoy offers SDK connection: the offer wall earns nothing; only a test's own earnTapPoints call adds points.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static TapjoyConnect instance = null;
	private static int tapPoints = 0;
	private static final String CURRENCY = "points";

	public static void earnTapPoints(int points) {
		tapPoints += points;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null)
			instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** No wall to show here; no offer is ever completed. */
	public void showOffers() {
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, tapPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > tapPoints) {
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		tapPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY, tapPoints);
	}
}
