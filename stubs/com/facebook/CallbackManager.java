/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook is not in this project): hands the
 * result of a Facebook screen (login, share, game request), which comes back to the activity, to
 * the login or dialog that started it, by request code. A screen answers with RESULT_OK and its
 * extras on success, an EXTRA_ERROR text on error, anything else is a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
	public static final String EXTRA_ERROR = "error";

	/** What a login or dialog does with the result of the screen that it started. */
	public interface ResultHandler
	{
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	private final Map<Integer, ResultHandler> mHandlers = new HashMap<Integer, ResultHandler>();

	public void registerHandler(int requestCode, ResultHandler handler)
	{
		mHandlers.put(requestCode, handler);
	}

	/** False for a request code that no login or dialog of this manager started. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ResultHandler handler = mHandlers.get(requestCode);
		if (handler == null)
			return false;
		handler.onActivityResult(resultCode, data);
		return true;
	}

	/** Reports an error or a cancel to callback; false when the screen succeeded. */
	public static boolean failed(int resultCode, Intent data, FacebookCallback<?> callback)
	{
		if (data != null && data.hasExtra(EXTRA_ERROR))
			callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
		else if (resultCode != Activity.RESULT_OK || data == null)
			callback.onCancel();
		else
			return false;
		return true;
	}
}
