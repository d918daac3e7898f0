/* Stand-in for MoPub's banner adapter (an ad service, not rebuilt): holds the loaded ad's server extras. */
package com.mopub.mobileads;

import java.util.Map;

public class CustomEventBannerAdapter
{
	private final Map<String, String> mServerExtras;

	CustomEventBannerAdapter(Map<String, String> serverExtras)
	{
		mServerExtras = serverExtras;
	}
}
