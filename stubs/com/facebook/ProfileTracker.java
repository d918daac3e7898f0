/*
 * Stand-in for the Facebook SDK's ProfileTracker (Facebook is not in this project). Nothing here
 * makes one; its callers only stop it.
 */
package com.facebook;

public abstract class ProfileTracker
{
	public void stopTracking()
	{
	}
}
