/* Stand-in for Answers (a report service, not rebuilt): each event is written to the device log under the tag "Answers". */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers
{
	private static final Answers sInstance = new Answers();

	public static Answers getInstance()
	{
		return sInstance;
	}

	public void logCustom(CustomEvent event)
	{
		Log.i("Answers", "event: " + event.mEventName);
	}
}
