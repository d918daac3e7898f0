/*
 * Stand-in for MoPub's native ad (an ad service, not rebuilt): holds the ad data in
 * mBaseNativeAd; recordImpression logs the ad's first impression, handleClick opens the click
 * destination of a static ad.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class NativeAd
{
	private final Context mContext;
	private final BaseNativeAd mBaseNativeAd;
	private boolean mImpressionRecorded = false;

	public NativeAd(Context context, BaseNativeAd baseNativeAd)
	{
		mContext = context;
		mBaseNativeAd = baseNativeAd;
	}

	public void recordImpression(View view)
	{
		if (mImpressionRecorded) return;
		mImpressionRecorded = true;
		Log.i("MoPub", "native ad impression recorded");
	}

	public void handleClick(View view)
	{
		if (!(mBaseNativeAd instanceof StaticNativeAd)) return;
		String destination = ((StaticNativeAd) mBaseNativeAd).getClickDestinationUrl();
		if (destination == null) return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
