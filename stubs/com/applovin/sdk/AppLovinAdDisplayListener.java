/* Stand-in for AppLovin's ad display listener (an ad service, not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener
{
	void adDisplayed(AppLovinAd ad);
	void adHidden(AppLovinAd ad);
}
