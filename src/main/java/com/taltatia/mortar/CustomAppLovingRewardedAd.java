/*
 * Wraps one AppLovin incentivized interstitial and acts as its load, display and reward listener,
 * forwarding the results to Provider_AppLovinBackend. Callers Load the ad, then Show it once
 * IsReady reports true. adReceived or failedToReceiveAd report the load outcome under the native
 * sync lock. Reward callbacks set m_success and then call Close, which reports AdClosed with that
 * flag and drops the ad reference. A later adHidden or reward callback then finds the reference
 * null and returns early.
 */
package com.taltatia.mortar;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

class CustomAppLovingRewardedAd implements AppLovinAdDisplayListener, AppLovinAdLoadListener,AppLovinAdRewardListener
	{		
	// variables
	private AppLovinIncentivizedInterstitial m_rewardedAd;
	/**
	 * Only the reward callbacks set this. Close reports whatever it holds at that moment, so a
	 * hide that comes before any reward callback reports false.
	 */
	private boolean m_success;
	
	
	// constructors
	public CustomAppLovingRewardedAd (AppLovinIncentivizedInterstitial rewardedAd)
		{
		m_rewardedAd = null;
		m_success = false;
		m_rewardedAd = rewardedAd;
		
		} // CustomAppLovingRewardedAd
	
	// public methods
	public void Close()
		{
		//make sure we don't cause a double close
		if(m_rewardedAd == null)
			{
			Log.d("Provider_AppLovinBackend",  "Applovin has already closed the ad");
			return;
			}
		
		// AdClosed and AdLoaded are reported only while holding the shared native sync object;
		// OnClose is called outside it.
		synchronized (NativeGameLib.GetSyncObj())
			{
			Provider_AppLovinBackend.AdClosed(m_success);
			}
		
		//free the rewarded ad
		Provider_AppLovinBackend.OnClose();
		// Clearing the reference marks the ad closed; after this, IsReady, Load and Show must not
		// be called.
		m_rewardedAd = null;
		}
	
	public AppLovinIncentivizedInterstitial GetRewardedAd ()
		{
		return (m_rewardedAd);
		} // GetRewardedAd
	
	public boolean IsReady ()
		{
		return m_rewardedAd.isAdReadyToDisplay();
		}
	
	public void Load ()
		{
		m_rewardedAd.preload(this);
		}
	
	public void Show ()
		{
		// This object is passed as both the reward and the display listener; the null arguments
		// leave the other listener slots unset.
		m_rewardedAd.show(MortarGameActivity.sActivity, this, null, this, null);
		} // Show
	
	// overriden methods
	@Override
	public void adDisplayed (AppLovinAd ad)
		{
		Log.d("Provider_AppLovinBackend", "Applovin showing ad");		
		} 

	@Override
	public void adHidden (AppLovinAd ad)
		{
		// Hiding does not change m_success. If a reward callback already closed the ad, this call
		// returns early.
		Close();		
		}
	@Override
	public void adReceived (AppLovinAd ad)
		{
		Log.d("Provider_AppLovinBackend", "Applovin successfully loaded ad with request id " + ad.getAdIdNumber());
		
		// tell native lib
		synchronized (NativeGameLib.GetSyncObj())
			{
			Provider_AppLovinBackend.AdLoaded (true);
			}
		} 

	@Override
	public void failedToReceiveAd (int errorCode)
		{
    	// The error code is turned into text only for the log.
    	Log.e("Provider_AppLovinBackend", "AppLoving Failed to load ad with error: " + Provider_AppLovinBackend.GetErrorAsString(errorCode));
    	
    	// tell native lib
		synchronized (NativeGameLib.GetSyncObj())
			{
			Provider_AppLovinBackend.AdLoaded (false);
			}
		//free the rewarded ad
		Provider_AppLovinBackend.OnClose();
		}
	
    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) 
    	{
    	Log.e("Provider_AppLovinBackend", "AppLoving Failed to show rewarded ad because the user declined the view");
    	m_success = false;
    	Close();
    	}

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) 
    	{
    	Log.e("Provider_AppLovinBackend", "AppLoving Failed to show rewarded ad because the user is over the daily quota");
    	m_success = false;
    	Close();
    	}

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) 
    	{
    	Log.e("Provider_AppLovinBackend", "AppLoving Failed to show rewarded ad because the user rejected the reward");
    	m_success = false;
    	Close();
    	}

    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) 
    	{
    	// The only path that reports a successful close.
    	m_success = true;
    	Close();
    	}

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) 
    	{
    	Log.e("Provider_AppLovinBackend", "AppLoving Failed to show rewarded ad because the request failed validation. error: " + Provider_AppLovinBackend.GetErrorAsString(responseCode));
    	m_success = false;
    	Close();
    	}

	} // CustomAppLovingRewardedAd
