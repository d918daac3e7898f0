/*
 * Sends a fire-and-forget HTTP GET to a URL on the IntentService worker thread, so callers never
 * wait on the network. BeginRequest puts the URL in an intent and starts it from the activity
 * stored by setActivity, so setActivity must run first; onHandleIntent later opens the connection
 * and disconnects.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackgroundWebRequest extends IntentService {
	private static final String TAG = "com.taltatia.bricknet.BackgroundWebRequest";
	
	private static Activity s_activity = null;
	
	public BackgroundWebRequest() 
	{
		super(BackgroundWebRequest.class.getName());
	}
	
	/**
	 * With no stored activity the request is dropped, leaving only a debug log, and the caller is
	 * not told.
	 */
	public static void BeginRequest(final String url)
	{
		if( s_activity == null )
		{
			Log.d(TAG, "activity is null");
			return;
		}
		
		Log.d(TAG, "BeginRequest");

		Intent intent = new Intent(s_activity, BackgroundWebRequest.class);
		intent.putExtra("url", url);
		
		s_activity.startService(intent);
	}
	
	public static void setActivity(Activity activity)
	{
		s_activity = activity;
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		String urlString = intent.getStringExtra("url");
		HttpURLConnection urlConnection = null;
		
		Log.d(TAG, "HandleIntent " + urlString);
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			// opening the stream sends the request; the response is not read
			new BufferedInputStream(urlConnection.getInputStream());
		}
		catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		// This runs after success and after a caught exception, but only if openConnection
		// returned a connection.
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
	}
}
