/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook is not in this project): a login starts
 * the Facebook login screen (ACTION_LOGIN, with the permissions asked for) for a result. That
 * screen answers with the token it grants (EXTRA_ACCESS_TOKEN, EXTRA_USER_ID, EXTRA_EXPIRES_IN in
 * seconds), which becomes the current token; see CallbackManager for errors and cancels.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager
{
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_EXPIRES_IN = "expires_in";
	public static final int REQUEST_CODE = 64206;

	private static LoginManager sInstance = null;

	private LoginBehavior mLoginBehavior = LoginBehavior.SSO_WITH_FALLBACK;

	public static synchronized LoginManager getInstance()
	{
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior)
	{
		mLoginBehavior = loginBehavior;
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		intent.putExtra("login_behavior", mLoginBehavior.name());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if (CallbackManager.failed(resultCode, data, callback))
					return;
				String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
				if (token == null)
				{
					callback.onError(new FacebookException("no access token"));
					return;
				}
				Date expires = new Date(System.currentTimeMillis() + 1000L * data.getLongExtra(EXTRA_EXPIRES_IN, 0));
				AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), expires);
				AccessToken.setCurrentAccessToken(accessToken);
				callback.onSuccess(new LoginResult(accessToken));
			}
		});
	}
}
