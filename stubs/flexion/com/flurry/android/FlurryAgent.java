/*
 * Stand-in for the Flurry analytics agent that the billing SDK carries under a relocated package
 * (a report service, not rebuilt): sessions, events and errors are written to the device log
 * under the tag "FlurryAgent".
 */
package flexion.com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void init(Context context, String apiKey)
	{
		Log.i(TAG, "init: " + apiKey);
	}

	public static void onStartSession(Context context)
	{
		Log.i(TAG, "session start: " + context);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end: " + context);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed)
	{
		Log.i(TAG, "event: " + eventId + " " + parameters + (timed ? " (timed)" : ""));
	}

	public static void endTimedEvent(String eventId)
	{
		Log.i(TAG, "event end: " + eventId);
	}

	public static void onError(String errorId, String message, String errorClass)
	{
		Log.i(TAG, "error: " + errorId + " " + message + " " + errorClass);
	}

	/* The agent's own logging settings: this stand-in always writes its lines. */
	public static void setLogEnabled(boolean enabled)
	{
	}

	public static void setLogEvents(boolean logEvents)
	{
	}

	public static void setLogLevel(int level)
	{
	}
}
