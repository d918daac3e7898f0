/* Stand-in for AppLovin's ad (an ad service, not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd
{
	long getAdIdNumber();
}
