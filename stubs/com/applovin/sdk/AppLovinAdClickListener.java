/* Stand-in for AppLovin's ad click listener (an ad service, not rebuilt); its callbacks are called by nothing here. */
package com.applovin.sdk;

public interface AppLovinAdClickListener
{
}
