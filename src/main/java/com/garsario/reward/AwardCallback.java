package com.garsario.reward;

import android.os.Message;

import com.tapjoy.TapjoySpendPointsNotifier;

/**
 * Forwards the awarded amount and currency name to the shared handler, which handles them on its
 * own thread.
 */
final class AwardCallback implements TapjoySpendPointsNotifier{
	final PointsListener parent;
	final int amount;
	
	AwardCallback(PointsListener p, int amt){
		this.parent = p;
		this.amount = amt;
	}
	
	
	@Override
	public final void getSpendPointsResponse(String currencyName, int pointTotal) {
        Message message = new Message();
        // what = 1 selects the English toast in RewardHandler.
        message.what = 1;
        message.arg1 = amount;
        message.obj = currencyName;
        RewardManager.handler.sendMessage(message);  
	}

	@Override
	public final void getSpendPointsResponseFailed(String error) {
	}
}
