/* Stand-in for MoPub's conversion tracker (an ad service, not rebuilt): logs the app open that it reports. */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubConversionTracker
{
	public void reportAppOpen(Activity activity)
	{
		Log.i("MoPub", "app open reported for " + activity.getPackageName());
	}
}
