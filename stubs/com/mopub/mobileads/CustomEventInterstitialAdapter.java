/* Stand-in for MoPub's interstitial adapter (an ad service, not rebuilt): holds the loaded ad's server extras. */
package com.mopub.mobileads;

import java.util.Map;

public class CustomEventInterstitialAdapter
{
	private final Map<String, String> mServerExtras;

	CustomEventInterstitialAdapter(Map<String, String> serverExtras)
	{
		mServerExtras = serverExtras;
	}
}
