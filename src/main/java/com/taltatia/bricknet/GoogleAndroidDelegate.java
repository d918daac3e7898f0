/*
 * Drives Google Play Games sign-in for a native game and reports results back through native
 * callbacks. All state is static and shared: one GoogleApiClient, the host activity, login flags
 * and the server auth code. Login checks Play services on the UI thread, then
 * RequestAuthenticationCode connects the client if needed and, once connected, fetches a server
 * auth code in a background task. Connection callbacks and activity results re-enter that step or
 * end the attempt through SetFailureState, and every path is meant to finish in LoginFinished,
 * which clears s_inLogin and forwards to native code. An activity must be set through onCreate or
 * setActivity before Login, or Login fails at once.
 */
package com.taltatia.bricknet;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.taltatia.mortar.NativeGameLib;

import java.io.IOException;

public class GoogleAndroidDelegate implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

	/**
	 * Request codes that onActivityResult switches on; each must stay distinct so results reach
	 * the right branch.
	 */
	private static final int REQUEST_AUTHORIZATION = 1000;
	private static final int REQUEST_CODE_RESOLVE_ERROR = 9000;
	private static final int REQUEST_CODE_RESOLVE_MISSING_GP = 9001;
	private static final int CHOOSE_ACCOUNT = 1011;

	/**
	 * Passed to the client builder as both connection and failure listener, so it must be non-null
	 * before BuildClient runs.
	 */
	private static GoogleAndroidDelegate s_instance = null;
	private static GoogleApiClient s_apiClient = null;
	private static Activity s_activity = null;
	private static ConnectionResult s_connectionResult = null;
    private static String s_webLoginClientId = null;
    private static String s_accountName = null;
	/**
	 * True from Login until LoginFinished. It blocks a second Login, catches duplicate finish
	 * calls, and makes connection callbacks continue the login instead of only reporting a silent
	 * sign-in.
	 */
	private static boolean s_inLogin = false;
	/**
	 * Reset to 0 by Login and set to 1 after one consent screen, so a second
	 * UserRecoverableAuthException fails instead of looping.
	 */
	private static int s_secondTry = 0;
    /**
     * Server auth code from getToken; null until it succeeds, and cleared on failure and by
     * ClearCache.
     */
    private static String s_code = null;
	/**
	 * Set by ClearCache and cleared by Login; while set, onStart does not reconnect.
	 */
	private static boolean s_explicitSignOut = false;

	private static void BuildClient()
	{
		// disconnect the old client before building a new one
		if (s_apiClient != null)
		{
			s_apiClient.disconnect();
			s_apiClient = null;
		}

	    // With Play services unavailable, no client is built and s_apiClient stays null.
	    int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(s_activity);
        if (statusCode == ConnectionResult.SUCCESS)
        {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(s_activity, s_instance, s_instance);
            builder.addApi(Games.API);
            builder.addApi(Plus.API);
            builder.addScope(Games.SCOPE_GAMES);
            // A null or empty account name leaves account selection to the client.
            if (s_accountName != null && !s_accountName.isEmpty()) builder.setAccountName(s_accountName);
            s_apiClient = builder.build();
        }
	}

	public static void ClearCache()
	{
		if (s_apiClient != null)
		{
			if (s_apiClient.isConnected())
			{
				// The flag is set before disconnecting so a later onStart will not sign the player
				// back in; the account and code are cleared even when the client was not
				// connected.
				s_explicitSignOut = true;
                GooglePlayGamesManager.PlayerSignedOut();
                Games.signOut(s_apiClient);
				s_apiClient.disconnect();
			}
            s_accountName = null;
            s_code = null;
		}
	}

	public static void Destroy()
	{
		if (s_apiClient != null)
		{
			s_apiClient.disconnect();
			s_apiClient = null;
		}
	}

	/**
	 * Each call ends in exactly one GotUserDetails on the UI thread. It passes nulls when there is
	 * no connected client, when Play services are missing, or when there is no current person.
	 */
	public static void GetAccountDetails()
	{
		s_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Person currentPerson;
				if (s_apiClient == null || !s_apiClient.isConnected())
				{
					GotUserDetails(null, null);
				}
				else
				{
					int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(s_activity);
					if (statusCode != ConnectionResult.SUCCESS)
					{
						// This request code sends the dialog's result to the
						// REQUEST_CODE_RESOLVE_MISSING_GP branch, which builds the client if
						// needed and connects.
						GooglePlayServicesUtil.getErrorDialog(statusCode, s_activity, REQUEST_CODE_RESOLVE_MISSING_GP).show();
						GotUserDetails(null, null);
					}
					else
					{
						currentPerson = Plus.PeopleApi.getCurrentPerson(s_apiClient);
						if (currentPerson == null)
						{
							GotUserDetails(null, null);
						}
						else
						{
							String userName = currentPerson.getDisplayName();
							String userId = currentPerson.getId();

							GotUserDetails(userName, userId);
						}
					}
				}
			}
		});
	}

	public static Activity GetActivity()
	{
		return s_activity;
	}

    public static String GetAuthenticationCode() { return s_code; }

	public static GoogleApiClient GetClient()
	{
		return s_apiClient;
	}

	public static void GotUserDetails(String name, String id)
	{
		// Native calls are serialized on the lock shared with NativeGameLib, since they arrive
		// from the UI thread and from background tasks.
		synchronized(NativeGameLib.GetSyncObj())
		{
			GotUserDetailsNative(name, id);
		}
	}

	private native static void GotUserDetailsNative(String name, String id);

	public static void Initialise(String webLoginClientId)
	{
		// The web client id is spliced into the token scope, so this must run before a login
		// reaches getToken.
		s_webLoginClientId = webLoginClientId;
		if (s_instance == null)
		{
			s_instance = new GoogleAndroidDelegate();
		}
	}

	public static void Login()
	{
		// A repeat call only logs; the attempt already running still finishes on its own.
		if (s_inLogin)
		{
			Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", "Google login called twice!");
		}
		else
		{
			s_inLogin = true;

			if (s_activity == null)
			{
				// With no activity, the failure is reported at once on the calling thread.
				SetFailureState("activity is null");
			}
			else
			{
				s_explicitSignOut = false;
				s_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(s_activity);
						if (statusCode != ConnectionResult.SUCCESS)
						{
							GooglePlayServicesUtil.getErrorDialog(statusCode, s_activity, REQUEST_CODE_RESOLVE_MISSING_GP).show();
							SetFailureState("google error: " + statusCode);
						}
						else
						{
							// A fresh attempt starts with no code and a zeroed retry counter.
							s_code = null;
							s_secondTry = 0;
							RequestAuthenticationCode();
						}
					}
				});
			}
		}
	}

	public static void LoginFinished(String errorMsg)
	{
		if (!s_inLogin)
		{
			Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", "Google login callback called twice!");
			Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", Log.getStackTraceString(new Exception()));
		}
		else
		{
			// Clearing the flag first means a duplicate call for the same attempt is caught by the
			// check above. On success the manager hears of the sign-in before native code does.
			s_inLogin = false;
            if (errorMsg == null)
            {
                GooglePlayGamesManager.PlayerSignedIn();
            }
            synchronized (NativeGameLib.GetSyncObj())
            {
                LoginFinishedNative(errorMsg);
            }
        }
	}

	private native static void LoginFinishedNative(String errorMsg);

	/**
	 * Advances the login by one step per call: with no client it builds one and connects; with a
	 * disconnected client it connects; with a connected client it fetches the code. Connecting
	 * ends in onConnected, which calls back here while s_code is still null.
	 */
	private static void RequestAuthenticationCode()
	{
		if (s_apiClient == null)
		{
			BuildClient();
			s_apiClient.connect();
		}
		else if (!s_apiClient.isConnected())
		{
			s_apiClient.connect();
		}
		else
		{
            try {
                // The account the client actually signed in with is the one passed to getToken.
                s_accountName = Games.getCurrentAccountName(s_apiClient);
            } catch (Exception e)
            {
                SetFailureState(e.toString());
                return;
            }

			(new AsyncTask()
			{
				protected Object doInBackground(Object... params)
				{
                    Bundle extras = new Bundle();
					// Asks for a server auth code bound to the web client id, with the games API
					// scope.
					String scope = "oauth2:server:client_id:" + s_webLoginClientId + ":api_scope:https://www.googleapis.com/auth/games";
					try
					{
						// getToken does blocking network work, which is why it runs inside an
						// AsyncTask.
						s_code = GoogleAuthUtil.getToken(s_activity, s_accountName, scope, extras);
						LoginFinished(null);
					}
					catch (GooglePlayServicesAvailabilityException playEx)
					{
						final int gpStatusCode = playEx.getConnectionStatusCode();
						s_activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								Dialog alert = GooglePlayServicesUtil.getErrorDialog(gpStatusCode, s_activity, REQUEST_CODE_RESOLVE_MISSING_GP);
								if (alert != null)
								{
									alert.show();
								}
							}
						});
						SetFailureState(playEx.toString());
					}
					catch (IOException transientEx)
					{
						SetFailureState(transientEx.toString());
					}
					catch (UserRecoverableAuthException e)
					{
						// The first recoverable error opens the consent screen; a RESULT_OK from
						// it returns through REQUEST_AUTHORIZATION and calls
						// RequestAuthenticationCode again, where a second such error fails the
						// login.
						if (s_secondTry == 1)
						{
							SetFailureState(e.toString());
						}
						else
						{
							s_secondTry = 1;
							Intent recover = e.getIntent();
							s_activity.startActivityForResult(recover, REQUEST_AUTHORIZATION);
						}
					}
					catch (GoogleAuthException authEx)
					{
						SetFailureState(authEx.toString());
					}
                    catch (Exception e)
                    {
                        SetFailureState(e.toString());
                    }
					return null;
				}

			}).execute((Void) null);
		}
	}

	private static void SetFailureState(String msg)
	{
        s_code = null;
		LoginFinished(msg);
	}

	/**
	 * The host activity must forward its results here, or the consent, resolution and Play
	 * services flows never continue.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case REQUEST_AUTHORIZATION:
				if (resultCode == Activity.RESULT_OK)
				{
					RequestAuthenticationCode();
				}
				else
				{
					Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", "User didn't allow permissions.");
					SetFailureState("user cancelled");
				}
				break;
			case CHOOSE_ACCOUNT:
				if (resultCode == Activity.RESULT_OK)
				{
                    if (data != null)
                    {
                        // The chosen account is kept for setAccountName the next time BuildClient
                        // runs.
                        s_accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        RequestAuthenticationCode();
                    }
                    else
                    {
                        SetFailureState("intent data is null");
                    }
				}
				else
				{
					SetFailureState("user cancelled");
				}
				break;
			case REQUEST_CODE_RESOLVE_ERROR:
				if (resultCode == Activity.RESULT_OK)
				{
					// The user has resolved the issue, so connect again.
					s_connectionResult = null;
					s_apiClient.connect();
				}
				else
				{
					// Reports -1 when no connection result was stored, for example after a
					// resolution retry cleared it.
					String description = "unable to recover from a connection failure (error code = " + (s_connectionResult == null ? -1 : s_connectionResult.getErrorCode()) + ")";
					Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", description);

					SetFailureState(description);
				}
				break;
			case REQUEST_CODE_RESOLVE_MISSING_GP:
				if (resultCode == Activity.RESULT_OK)
				{
					// The client can be null here if Play services were missing when onCreate
					// tried to build it.
					if (s_apiClient == null)
					{
						BuildClient();
					}
					if (s_apiClient != null)
					{
						s_apiClient.connect();
					}
				}
				else
				{
					Log.e("com.taltatia.bricknet.GoogleAndroidDelegate", "Unable to install Google Play services.");
					SetFailureState("unable to install google play services");
				}
				break;
		}
	}

	public static void onCreate(Bundle savedInstanceState, Activity activity)
	{
		s_activity = activity;
		// A new activity gets a new listener instance and a rebuilt client; BuildClient
		// disconnects the old one.
		s_instance = new GoogleAndroidDelegate();
		BuildClient();
	}

	public static void onStart()
	{
		// Auto-connects only when no login is pending and the user has not signed out; a silent
		// connect reaches onConnected outside a login and reports PlayerSignedIn.
		if (!s_inLogin && !s_explicitSignOut && s_apiClient != null)
		{
			s_apiClient.connect();
		}
	}

	public static void onStop()
	{
		if (s_apiClient != null)
		{
			// The client is kept, so onStart can reconnect it.
			s_apiClient.disconnect();
		}
	}

	public static void setActivity(Activity context)
	{
		s_activity = context;
	}

	public void GoogleAndroidDelegate()
	{
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// During a login, a missing code means the connection step is done and the token is next;
		// a code already present means the login is complete.
		if (s_inLogin)
		{
            if (s_code == null)
            {
                RequestAuthenticationCode();
            }
            else
            {
                LoginFinished(null);
            }
		}
		else
		{
			GooglePlayGamesManager.PlayerSignedIn();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		int statusCode = connectionResult.getErrorCode();
		// Kept so a failed resolution can include its error code in the failure message.
		s_connectionResult = connectionResult;

		// Outside a login, connection failures are ignored, so a silent connect at start shows no
		// UI.
		if (s_inLogin)
		{
			if (connectionResult.hasResolution())
			{
				try
				{
					// The outcome comes back through onActivityResult as
					// REQUEST_CODE_RESOLVE_ERROR.
					connectionResult.startResolutionForResult(s_activity, REQUEST_CODE_RESOLVE_ERROR);
				}
				catch(Exception e)
				{
					// there was an error with the resolution intent. Try again.
					s_connectionResult = null;
					s_apiClient.connect();
				}
			}
			else
			{
				Dialog alert = GooglePlayServicesUtil.getErrorDialog(statusCode, s_activity, REQUEST_CODE_RESOLVE_MISSING_GP);
				if (alert != null)
				{
					alert.show();
				}
				SetFailureState("google error: " + statusCode);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i)
	{
		if (s_apiClient != null)
		{
			// Reconnects whenever the connection is suspended, whether or not a login is in
			// progress.
			s_apiClient.connect();
		}
	}
}
