/*
 * Stand-in for the MoPub ad server (an ad service, not rebuilt): the ad that each ad unit is
 * offered. Tests and the start command put ads up with serve(); a unit without one answers no
 * fill. A banner's or interstitial's ad is its server extras (the ad's HTML under
 * "Html-Response-Body"); a native ad's is its fields (see nativeads.StaticNativeAd).
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public final class AdServer
{
	private static final Map<String, Map<String, String>> sAds = new HashMap<String, Map<String, String>>();

	private AdServer() {}

	/** Offers the ad to the unit from now on; null withdraws it. */
	public static synchronized void serve(String adUnitId, Map<String, String> ad)
	{
		if (ad == null) sAds.remove(adUnitId);
		else sAds.put(adUnitId, new HashMap<String, String>(ad));
	}

	/** A copy of the unit's ad, or null for no fill. */
	public static synchronized Map<String, String> request(String adUnitId)
	{
		Map<String, String> ad = sAds.get(adUnitId);
		return ad == null ? null : new HashMap<String, String>(ad);
	}
}
