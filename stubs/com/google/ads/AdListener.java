// Stand-in for the AdMob SDK's ad listener: told whether a requested ad came.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(AdView ad);

	void onFailedToReceiveAd(AdView ad);
}
