/*
 * Stand-in for the GCM client library's GCMBaseIntentService (GCM needs Play services, which are
 * not in this project): handles what GCM delivers through GCMBroadcastReceiver. A registration
 * result (registration_id, unregistered or error) and a message reach the subclass's callbacks;
 * after a recoverable error, registration is asked of GCM again for getSenderIds().
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	protected abstract String[] getSenderIds(Context context);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction()))
		{
			onMessage(context, intent);
		}
		else if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("registration_id") != null)
				onRegistered(context, intent.getStringExtra("registration_id"));
			else if (intent.hasExtra("unregistered"))
				onUnregistered(context, intent.getStringExtra("unregistered"));
			else if (!ERROR_SERVICE_NOT_AVAILABLE.equals(error))
				onError(context, error);
			else if (onRecoverableError(context, error))
				context.startService(new Intent(ACTION_REGISTER).setPackage("com.google.android.gms")
						.putExtra("app", context.getPackageName())
						.putExtra("sender", TextUtils.join(",", getSenderIds(context))));
		}
	}
}
