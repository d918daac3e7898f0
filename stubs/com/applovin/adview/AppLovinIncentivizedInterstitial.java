/*
 * Stand-in for AppLovin's rewarded video (an ad service, not rebuilt). preload asks AdServer for
 * a video and answers on the main thread; show plays it once in a full-screen dialog: displayed,
 * then after VIDEO_MILLIS the reward is verified and the dialog closes. Closing it earlier (back,
 * or dismiss) ends the video without a reward. Hidden is reported when the dialog closes.
 */
package com.applovin.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AdServer;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial
{
	public static final long VIDEO_MILLIS = 15000;

	private static long sNextAdId = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AppLovinAd mAd = null;

	private AppLovinIncentivizedInterstitial()
	{
	}

	public static AppLovinIncentivizedInterstitial create(Context context)
	{
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener)
	{
		final boolean fill = AdServer.hasFill();
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (!fill)
				{
					listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
					return;
				}
				final long id = sNextAdId++;
				mAd = new AppLovinAd()
				{
					public long getAdIdNumber()
					{
						return id;
					}
				};
				listener.adReceived(mAd);
			}
		});
	}

	public boolean isAdReadyToDisplay()
	{
		return mAd != null;
	}

	public void show(Activity activity, final AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoListener,
			final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener)
	{
		final AppLovinAd ad = mAd;
		if (ad == null) return;
		mAd = null;

		TextView video = new TextView(activity);
		video.setText("Video ad");
		video.setTextColor(Color.WHITE);
		video.setBackgroundColor(Color.rgb(46, 125, 50));
		video.setGravity(Gravity.CENTER);
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(video);

		final Runnable end = new Runnable()
		{
			public void run()
			{
				rewardListener.userRewardVerified(ad, new HashMap<String, String>());
				dialog.dismiss();
			}
		};
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface d)
			{
				mHandler.removeCallbacks(end);
				displayListener.adHidden(ad);
			}
		});
		dialog.show();
		displayListener.adDisplayed(ad);
		mHandler.postDelayed(end, VIDEO_MILLIS);
	}
}
