/*
 * Stand-in for the Facebook SDK's ShareDialog (Facebook is not in this project): show() starts
 * the Facebook share screen (ACTION_SHARE, with the link, title and description) for a result.
 * That screen answers with EXTRA_POST_ID on success; see CallbackManager for errors and cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	public enum Mode
	{
		AUTOMATIC, FEED
	}

	public static final String ACTION_SHARE = "com.facebook.SHARE";
	public static final String EXTRA_POST_ID = "post_id";
	public static final int REQUEST_CODE = 64207;

	private final Activity mActivity;

	public ShareDialog(Activity activity)
	{
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback)
	{
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if (!CallbackManager.failed(resultCode, data, callback))
					callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
			}
		});
	}

	/** Both modes show a link share. */
	public boolean canShow(ShareLinkContent content, Mode mode)
	{
		return content != null;
	}

	public void show(ShareLinkContent content, Mode mode)
	{
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra("mode", mode.name());
		if (content.getContentUrl() != null)
			intent.putExtra("link", content.getContentUrl().toString());
		intent.putExtra("title", content.getContentTitle());
		intent.putExtra("description", content.getContentDescription());
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
