/*
 * Opens the Twitter tweet page in a GoogleWebDialog and reports SUCCESS or CANCELLED to native
 * code. setActivity must run first, because FeedPost uses the stored activity without a null
 * check. The status depends only on whether the dialog reported an exception.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.taltatia.mortar.NativeGameLib;

import java.net.URLEncoder;

public class TwitterAndroid {
	private static Activity s_activity = null;
	/**
	 * Status codes passed to native code; only CANCELLED and SUCCESS are sent here.
	 */
	private static int SOCIALPOSTSTATUS_UNKNOWN = 0;
	private static int SOCIALPOSTSTATUS_CANCELLED = 1;
	private static int SOCIALPOSTSTATUS_SUCCESS = 2;

	private static native void FeedPostResultNative(int status);

	/**
	 * Only message and link reach the tweet URL; the other arguments are unused.
	 */
	public static void FeedPost(final String message, final String link,
			final String picture, final String name, final String caption,
			final String description) {
		s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FeedPostShow(message, link, picture, name, caption, description);
			}
		});
	}

	private static void FeedPostShow(String message, String link,
			String picture, String name, String caption, String description) {
		// URLEncoder form-encodes the text, so "hi there" becomes "hi+there".
		String url = "https://twitter.com/intent/tweet?text="
				+ URLEncoder.encode(message);
		if (link != null) {
			url += "&url=" + URLEncoder.encode(link);
		}
		GoogleWebDialog twitterDialog = new GoogleWebDialog(s_activity, url);
		twitterDialog
				.setOnCompleteListener(new GoogleWebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, Exception exception) {
						Log.i("taltatia.mortar",
								"Twitter post to feed onComplete");
						// Every error, including load and SSL failures, is reported as CANCELLED.
						if (exception != null) {
							Log.e("taltatia.mortar", exception.toString());
						}
						Object syncObj = NativeGameLib.GetSyncObj();
						synchronized (syncObj) {
							FeedPostResultNative((exception == null ? SOCIALPOSTSTATUS_SUCCESS
									: SOCIALPOSTSTATUS_CANCELLED));
						}
					}
				});
		// Navigating to this URL makes the dialog succeed with null values, which counts as
		// success here because only the exception is checked.
		twitterDialog
				.setRedirectUrl("https://twitter.com/intent/tweet/complete");
		twitterDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		twitterDialog.show();
	}

	public static void setActivity(Activity activity) {
		s_activity = activity;
	}
}
