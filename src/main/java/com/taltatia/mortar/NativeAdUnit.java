/*
 * Holds one native ad slot's alias and its MoPub NativeAd. It reports clicks and impressions for
 * that ad by reflectively calling the ad's handleClick or recordImpression with the first child of
 * the activity's view container.
 */
package com.taltatia.mortar;

import android.util.Log;
import android.view.View;

import com.mopub.nativeads.NativeAd;

import java.lang.reflect.Method;

class NativeAdUnit
{
	private String m_adSpaceAlias;
	
	NativeAd m_mopubNative = null;
	
	public NativeAdUnit(String adSpaceAlias)
	{
		m_adSpaceAlias = adSpaceAlias;
	}
	
	public String GetAdSpaceAlias()
	{
		return m_adSpaceAlias;
	}
	
	public NativeAd GetMopubNative()
	{
		return m_mopubNative;
	}
	
	public void	SetMopubNative(NativeAd nativeAd)
	{
		m_mopubNative = nativeAd;
	}
	
	public void TrackClick()
	{
		// That first child is passed as the ad view. If the ad is null, getClass throws inside the
		// try, so the failure is logged and the method returns.
		View bigView = MortarGameActivity.sActivity.mViewContainer.getChildAt(0);
		Method m1 = null;
		
		try
		{
			m1 = m_mopubNative.getClass().getMethod("handleClick", View.class);
		}
		catch (Throwable e)
		{
			Log.e("Provider_MoPubBackend", "Failed to track click for Mopub native ad: " + e.getMessage());
			return;
		}
		
		m1.setAccessible(true);
		
		// Any exception from the invoked method is logged and not rethrown, so a tracking failure
		// never reaches the caller.
		try
		{
			m1.invoke(m_mopubNative, bigView);
		}
		catch (Throwable e)
		{
			Log.e("Provider_MoPubBackend", "Failed to track click for Mopub native ad: " + e.getMessage());
		}
	}
	
	public void TrackImpression()
	{
		View bigView = MortarGameActivity.sActivity.mViewContainer.getChildAt(0);
		Method m1 = null;
		
		try
		{
			m1 = m_mopubNative.getClass().getMethod("recordImpression", View.class);
		}
		catch (Throwable e)
		{
			Log.e("Provider_MoPubBackend", "Failed to track impression for Mopub native ad: " + e.getMessage());
			return;
		}
		
		m1.setAccessible(true);
		
		try
		{
			m1.invoke(m_mopubNative, bigView);
		}
		catch (Throwable e)
		{
			Log.e("Provider_MoPubBackend", "Failed to track impression for Mopub native ad: " + e.getMessage());
		}
	}
}
