/* Stand-in for an Answers custom event (a report service, not rebuilt): its name. */
package com.crashlytics.android.answers;

public class CustomEvent
{
	final String mEventName;

	public CustomEvent(String eventName)
	{
		mEventName = eventName;
	}
}
