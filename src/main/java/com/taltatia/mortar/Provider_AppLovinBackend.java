package com.taltatia.mortar;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinErrorCodes;

/**
 * AppLovin rewarded video for the engine: LoadAd preloads one ad and ShowAd plays it. The load
 * result (AdLoaded) and the outcome (AdClosed) reach the engine from CustomAppLovingRewardedAd
 * under NativeGameLib's lock.
 */
public class Provider_AppLovinBackend
{
	private static CustomAppLovingRewardedAd s_rewardedAd = null;

	static native void AdLoaded(boolean success);
	static native void AdClosed(boolean success);

	public static void LoadAd()
	{
		MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {
			s_rewardedAd = new CustomAppLovingRewardedAd(AppLovinIncentivizedInterstitial.create(MortarGameActivity.sActivity));
			s_rewardedAd.Load();
		}});
	}

	/**
	 * With no ad ready, the engine hears at once that the ad closed without a reward.
	 */
	public static void ShowAd()
	{
		MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {
			if( s_rewardedAd != null && s_rewardedAd.IsReady() )
			{
				s_rewardedAd.Show();
			}
			else
			{
				synchronized(NativeGameLib.GetSyncObj())
				{
					AdClosed(false);
				}
			}
		}});
	}

	static void OnClose()
	{
		s_rewardedAd = null;
	}

	static String GetErrorAsString(int errorCode)
	{
		return (errorCode == AppLovinErrorCodes.NO_FILL) ? "no fill" : ("error " + errorCode);
	}
}
