// Stand-in for the Youmi offer wall SDK: offers earn nothing; only a test's own earnPoints call reports points to the open wall's notifier.
package net.youmi.android.appoffers;

import android.content.Context;

import java.util.ArrayList;

public class YoumiOffersManager {

	private static Context wallContext = null;
	private static EarnedPointsNotifier wallNotifier = null;

	public static void earnPoints(int points) {
		ArrayList<EarnedPointsOrder> orders = new ArrayList<EarnedPointsOrder>();
		orders.add(new EarnedPointsOrder(points));
		if (wallNotifier != null)
			wallNotifier.onEarnedPoints(wallContext, orders);
	}

	public static void init(Context context, String appId, String appSecret) {
	}

	/** No wall to show here; keeps the notifier that earned points are reported to. */
	public static void showOffers(Context context, int type, EarnedPointsNotifier notifier) {
		wallContext = context;
		wallNotifier = notifier;
	}
}
