/*
 * Stand-in for MoPub's native ad loader (an ad service, not rebuilt): makeRequest asks AdServer
 * for the unit's ad and answers on the main thread with a NativeAd holding a StaticNativeAd, or
 * with no fill.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.AdServer;

import java.util.Map;

public class MoPubNative
{
	public interface MoPubNativeNetworkListener
	{
		void onNativeLoad(NativeAd nativeAd);
		void onNativeFail(NativeErrorCode errorCode);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final String mAdUnitId;
	private final MoPubNativeNetworkListener mListener;

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener)
	{
		mContext = context;
		mAdUnitId = adUnitId;
		mListener = listener;
	}

	public void makeRequest(RequestParameters requestParameters)
	{
		final Map<String, String> ad = AdServer.request(mAdUnitId);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (ad == null) mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
				else mListener.onNativeLoad(new NativeAd(mContext, new StaticNativeAd(ad)));
			}
		});
	}
}
