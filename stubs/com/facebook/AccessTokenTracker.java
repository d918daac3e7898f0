/*
 * Stand-in for the Facebook SDK's AccessTokenTracker (Facebook is not in this project): tracks
 * from its construction until stopTracking, and hears every change of the current token.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker
{
	private static final List<AccessTokenTracker> sTracking = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker()
	{
		synchronized (sTracking)
		{
			sTracking.add(this);
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken);

	public void stopTracking()
	{
		synchronized (sTracking)
		{
			sTracking.remove(this);
		}
	}

	static void changed(AccessToken oldToken, AccessToken newToken)
	{
		List<AccessTokenTracker> trackers;
		synchronized (sTracking)
		{
			trackers = new ArrayList<AccessTokenTracker>(sTracking);
		}
		for (AccessTokenTracker tracker : trackers)
			tracker.onCurrentAccessTokenChanged(oldToken, newToken);
	}
}
