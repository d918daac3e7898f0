/*
 * Stand-in for MoPub's interstitial (an ad service, not rebuilt). load asks AdServer for the
 * unit's ad and answers on the main thread (loaded, or failed with no fill); show puts the plain
 * ad up in a full-screen dialog, once. A click on the ad reports clicked; closing the dialog
 * (back, or dismiss) reports dismissed. The loaded ad's adapter stays in
 * mCustomEventInterstitialAdapter, where callers read its server extras.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Activity mActivity;
	private final String mAdUnitId;
	private InterstitialAdListener mListener = null;
	private CustomEventInterstitialAdapter mCustomEventInterstitialAdapter = null;
	private boolean mReady = false;
	private Dialog mDialog = null;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	public void setKeywords(String keywords)
	{
	}

	public void load()
	{
		final Map<String, String> ad = AdServer.request(mAdUnitId);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mListener == null) return;
				if (ad == null)
				{
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NETWORK_NO_FILL);
					return;
				}
				mCustomEventInterstitialAdapter = new CustomEventInterstitialAdapter(ad);
				mReady = true;
				mListener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady()
	{
		return mReady;
	}

	public boolean show()
	{
		if (!mReady) return false;
		mReady = false;
		mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mDialog.setContentView(MoPubView.plainAdView(mActivity, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (mListener != null) mListener.onInterstitialClicked(MoPubInterstitial.this);
			}
		}));
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				mDialog = null;
				if (mListener != null) mListener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		mDialog.show();
		if (mListener != null) mListener.onInterstitialShown(this);
		return true;
	}

	public void destroy()
	{
		mListener = null;
		mCustomEventInterstitialAdapter = null;
		mReady = false;
		if (mDialog != null) mDialog.dismiss();
	}
}
