/* Stand-in for AppLovin's reward listener (an ad service, not rebuilt). */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
	void userRewardVerified(AppLovinAd ad, Map response);
	void userOverQuota(AppLovinAd ad, Map response);
	void userRewardRejected(AppLovinAd ad, Map response);
	void validationRequestFailed(AppLovinAd ad, int responseCode);
	void userDeclinedToViewAd(AppLovinAd ad);
}
