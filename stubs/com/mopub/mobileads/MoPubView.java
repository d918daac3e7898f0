/*
 * Stand-in for MoPub's banner view (an ad service, not rebuilt). loadAd asks AdServer for the
 * unit's ad and answers on the main thread: a plain ad view inside this one and onBannerLoaded,
 * or onBannerFailed with no fill. A click on the ad reports onBannerClicked. The loaded ad's
 * adapter stays in mCustomEventBannerAdapter, where callers read its server extras.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class MoPubView extends FrameLayout
{
	public interface BannerAdListener
	{
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId = null;
	private BannerAdListener mListener = null;
	private CustomEventBannerAdapter mCustomEventBannerAdapter = null;

	public MoPubView(Context context)
	{
		super(context);
	}

	/** The plain ad that banners and interstitials show: the word "Ad", white on blue. */
	static TextView plainAdView(Context context, View.OnClickListener onClick)
	{
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(21, 101, 192));
		ad.setGravity(Gravity.CENTER);
		ad.setOnClickListener(onClick);
		return ad;
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId()
	{
		return mAdUnitId;
	}

	public void setKeywords(String keywords)
	{
	}

	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
		mListener = listener;
	}

	public void loadAd()
	{
		final Map<String, String> ad = AdServer.request(mAdUnitId);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mListener == null) return;
				if (ad == null)
				{
					mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NETWORK_NO_FILL);
					return;
				}
				mCustomEventBannerAdapter = new CustomEventBannerAdapter(ad);
				removeAllViews();
				addView(plainAdView(getContext(), new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (mListener != null) mListener.onBannerClicked(MoPubView.this);
					}
				}), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mListener.onBannerLoaded(MoPubView.this);
			}
		});
	}

	public void destroy()
	{
		mListener = null;
		mCustomEventBannerAdapter = null;
		removeAllViews();
	}
}
