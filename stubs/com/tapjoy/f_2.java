// Stand-in for the Tapjoy SDK's connect class under its shrunk name: passes each call to the TapjoyConnect stand-in beside it.
package com.tapjoy;

import android.content.Context;

public final class f_2 {

	public static void a(Context context, String appId, String secretKey) {
		TapjoyConnect.requestTapjoyConnect(context, appId, secretKey);
	}

	public static TapjoyConnect a() {
		return TapjoyConnect.getTapjoyConnectInstance();
	}

	public static void b() {
		a().showOffers();
	}

	public static void a(final t notifier) {
		a().getTapPoints(new TapjoyNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				notifier.a(pointTotal);
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
	}

	public static void a(int amount, final u notifier) {
		a().spendTapPoints(amount, new TapjoySpendPointsNotifier() {
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				notifier.a(currencyName);
			}

			public void getSpendPointsResponseFailed(String error) {
			}
		});
	}
}
