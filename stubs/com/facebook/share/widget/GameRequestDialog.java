/*
 * Stand-in for the Facebook SDK's GameRequestDialog (Facebook is not in this project): show()
 * starts the Facebook request screen (ACTION_GAME_REQUEST, with the request's fields) for a
 * result. That screen answers with EXTRA_REQUEST and the recipients it sent to (EXTRA_TO); see
 * CallbackManager for errors and cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog
{
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
	public static final String EXTRA_REQUEST = "request";
	public static final String EXTRA_TO = "to";
	public static final int REQUEST_CODE = 64213;

	public static final class Result
	{
		private final String mRequestId;
		private final List<String> mRecipients;

		Result(String requestId, List<String> recipients)
		{
			mRequestId = requestId;
			mRecipients = recipients;
		}

		public String getRequestId()
		{
			return mRequestId;
		}

		public List<String> getRequestRecipients()
		{
			return mRecipients;
		}
	}

	/** The activity to show on is given to show(). */
	public GameRequestDialog(Activity activity)
	{
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback)
	{
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if (CallbackManager.failed(resultCode, data, callback))
					return;
				String[] to = data.getStringArrayExtra(EXTRA_TO);
				callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST), (to == null) ? new ArrayList<String>() : Arrays.asList(to)));
			}
		});
	}

	public boolean canShow()
	{
		return true;
	}

	public void show(Activity activity, GameRequestContent content)
	{
		Intent intent = new Intent(ACTION_GAME_REQUEST);
		intent.putExtra(EXTRA_TO, content.getTo());
		intent.putExtra("title", content.getTitle());
		intent.putExtra("message", content.getMessage());
		intent.putExtra("data", content.getData());
		if (content.getActionType() != null)
			intent.putExtra("action_type", content.getActionType().name());
		intent.putExtra("object_id", content.getObjectId());
		if (content.getSuggestions() != null)
			intent.putStringArrayListExtra("suggestions", new ArrayList<String>(content.getSuggestions()));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
