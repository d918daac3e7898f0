/*
 * Adapts the Flurry agent to the client's analytics provider interface. initialise reads the API
 * key from the application's manifest meta-data and initialises the agent, throwing if the key is
 * absent. Sessions are keyed by Android context in a shared static map, so startSession and
 * endSession for one context hand Flurry the same wrapper. Event, timed-event and error calls pass
 * straight through to the agent.
 */
package com.solsalor.sdk.analytics.flurry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solsalor.client.analytics.AnalyticsServiceProvider;
import com.solsalor.client.analytics.AnalyticsServiceProviderException;

import flexion.com.flurry.android.FlurryAgent;

import java.util.Map;
import java.util.WeakHashMap;

public class FlurryAnalyticService implements AnalyticsServiceProvider {

	private static final String LOG_TAG = "FlurryAnalyticService";
	private static final String PROVIDER_NAME = "flurry";
	private static final String API_KEY_META_NAME = "flurryApiKey";
	/**
	 * Maps each Android context to the wrapper given to Flurry, shared by all instances of this
	 * class.
	 */
	private static final WeakHashMap sessionContexts = new WeakHashMap();

	private String apiKey = null;

	// reads the api key from the application meta-data in the manifest
	private String readApiKey(Context androidContext) {
		try {
			return androidContext.getPackageManager()
					.getApplicationInfo(androidContext.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(API_KEY_META_NAME);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			// A manifest without meta-data leaves metaData null, so getString throws here; like a
			// missing package, this ends in the null return.
			Log.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return null;
	}
	
	@Override
	public void configure(Map properties) {
	}

	@Override
	public void endSession(Context context) {
		// Removing the entry ends the pairing; with no earlier startSession for this context, a
		// fresh wrapper is passed so the agent still gets a context.
		FlurryContextAdapter remove = (FlurryContextAdapter) FlurryAnalyticService.sessionContexts.remove(context);
		if (null == remove) {
			remove = new FlurryContextAdapter(context);
		}
		FlurryAgent.onEndSession(remove);
	}

	@Override
	public void endTimedEvent(String msg) {
		FlurryAgent.endTimedEvent(msg);
	}

	@Override
	public String getName() {
		return "Flurry Analytics";
	}

	@Override
	public String getProvider() {
		return PROVIDER_NAME;
	}

	@Override
	public void initialise(Context androidContext) throws AnalyticsServiceProviderException {
		Log.d(LOG_TAG, "initialise called");

		// load api key from manifest
		apiKey = readApiKey(androidContext);

		Log.d(LOG_TAG, "flurry api key from manifest: " + (apiKey != null ? "found" : "missing"));

		// A missing key fails initialisation before the agent is touched.
		if (apiKey == null) {
			throw new AnalyticsServiceProviderException("failed to read flurry api key from manifest");
		}

		FlurryAgent.init(androidContext, apiKey);
	}

	@Override
	public void logError(String code, String msg, String locationContext) {
		FlurryAgent.onError(code, msg, locationContext);
	}

	@Override
	public void logEvent(String msg, Map params, boolean useGps) {
		FlurryAgent.logEvent(msg, params, useGps);
	}

	@Override
	public void startSession(Context androidContext) {
		// Reuses the wrapper from an earlier start for the same context, so the matching
		// endSession finds and passes that instance.
		FlurryContextAdapter flurryContext = (FlurryContextAdapter) FlurryAnalyticService.sessionContexts.get(androidContext);
		if (flurryContext == null) {
			flurryContext = new FlurryContextAdapter(androidContext);
			FlurryAnalyticService.sessionContexts.put(androidContext, flurryContext);
		}
		FlurryAgent.onStartSession(flurryContext);
		// Agent logging is switched on at verbose level on each session start.
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
	}

}
