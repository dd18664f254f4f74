package com.garsario.reward;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

final class PointsListener implements TapjoyNotifier {
	final RewardManager manager;
	PointsListener(RewardManager rm){
		this.manager = rm;
	}
	@Override
	public final void getUpdatePoints(String currencyName, int earnedPoints) {
		// Counts of 0 and 1 are ignored; only counts of 2 or more go on to be awarded.
		if (earnedPoints > 1){
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(earnedPoints,
						new AwardCallback(this,earnedPoints));
			}
		}
	@Override
	public final void getUpdatePointsFailed(String error) {
	}
	}
