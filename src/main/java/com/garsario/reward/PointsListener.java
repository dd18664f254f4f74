package com.garsario.reward;

import com.tapjoy.f_2;
import com.tapjoy.t;

final class PointsListener implements t {
	final RewardManager manager;
	PointsListener(RewardManager rm){
		this.manager = rm;
	}
	@Override
	public final void a(int earnedPoints) {
		// Counts of 0 and 1 are ignored; only counts of 2 or more go on to be awarded.
		if (earnedPoints > 1){
					f_2.a();
					f_2.a(earnedPoints,
						new AwardCallback(this,earnedPoints));
			}
		}
	}
