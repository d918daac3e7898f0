/*
 * Posts to Google+ either through the native Google+ share intent or through an in-app web share
 * page, and reports each outcome to native game code. setActivity must be called first, because
 * both entry points use the stored activity and move their work onto its UI thread. The intent
 * path checks Google Play services first, and its result comes back only if the hosting activity
 * forwards onActivityResult here. Both paths end in FeedPostResult, whose interactive flag is true
 * for the web dialog and false for the intent.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.taltatia.mortar.NativeGameLib;

public class GoogleSocialService {
	private static final String TAG = "com.taltatia.bricknet.GoogleSocialService";
	/**
	 * Request codes let onActivityResult tell the share intent apart from the Play services error
	 * dialog.
	 */
	private static final int GOOGLE_FEED_POST_FINISH = 6001;
	private static final int GOOGLE_PLUS_APP_FIX = 6000;
	/**
	 * Shared by every entry point and null until setActivity runs.
	 */
	private static Activity s_activity = null;

	private static native void FeedPostResultNative(boolean success,
			boolean interactive);

	/**
	 * With no activity the request is only logged, and native code never receives a result for it.
	 */
	public static void FeedPost(final String message, final String link,
			final String picture, final String name, final String caption,
			final String linkType) {
		if (s_activity == null) {
			Log.d(TAG, "activity is null");
		} else {
			s_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FeedPostShow(message, link, picture, name, caption,
							linkType);
				}
			});
		}
	}

	/**
	 * Query values are appended as given, so the caller must pass text that is already safe to put
	 * in a URL.
	 */
	public static void FeedPostInteractive(final String title,
			final String message, final String deepLink,
			final String clientID) {
		if (s_activity == null) {
			Log.d(TAG, "activity is null");
		} else {
			s_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String urlToTheItemBeingShared = "https://plus.google.com/share";
					String postURL = urlToTheItemBeingShared + "?client_id="
							+ clientID;
					postURL = postURL + "&title=" + title; // Title of Shared
															// PLus Post
					postURL = postURL + "&text=" + message; // Text of shared
															// Plus Post
					postURL = postURL + "&dl_id=" + deepLink; // Deep Link Id
																// parameter of
																// share
																// interactive
																// post
					postURL = postURL + "&callToActionDeepLinkId=" + deepLink;
					postURL = postURL + "&callToActionLabel=JOIN"; // Deep Link
																	// Label
																	// (button)
																	// parameter
																	// of share
																	// interactive
																	// post
					postURL = postURL + "&isInteractivePost=1"; // Tells Google
																// That This is
																// an
																// interactive
																// post
					postURL = postURL
							+ "&continue=http%3A%2F%2Flogin.social-portal.example%2Fshare";

					// The continue parameter is already percent-encoded, and GoogleWebDialog
					// treats any page starting on that share path as success, passing a Bundle
					// holding the URL.
					GoogleWebDialog googleDialog = new GoogleWebDialog(
							s_activity, postURL);
					googleDialog
							.setOnCompleteListener(new GoogleWebDialog.OnCompleteListener() {
								@Override
								public void onComplete(Bundle values,
										Exception exception) {
									// An exception means cancel, a load error or an SSL error;
									// success also needs a non-null bundle.
									if (exception != null) {
										FeedPostResult(false, true);
									} else {
										if (values != null) {
											FeedPostResult(true, true);
										} else {
											FeedPostResult(false, true);

										}
									}

								}

							});

					// Flags are set before show so the dialog opens fullscreen.
					googleDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					googleDialog.show();
				}
			});
		}
	}

	/**
	 * The native callback runs while holding the NativeGameLib sync object, so it is serialized
	 * with any other code that locks the same object.
	 */
	public static void FeedPostResult(boolean success, boolean interactive) {
		Object syncObj = NativeGameLib.GetSyncObj();
		synchronized (syncObj) {
			FeedPostResultNative(success, interactive);
		}
	}

	private static void FeedPostShow(String message, String link,
			String picture, String name, String caption, String linkType) {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(s_activity);

		if (resultCode == ConnectionResult.SUCCESS) {
			// A non-null link wins over the picture URL as the shared content.
			String url = picture; // falls back to the picture url
			if (link != null) { // if link is defined, use it instead
				url = link;
			}

			// Get an googlePlusShareIntent from the builder
			Intent googlePlusShareIntent = new PlusShare.Builder(s_activity) // Use
																				// PlusShare
																				// class
																				// from
																				// Google+
					.setType("text/plain") // Set the MIME type
					.setText(message) // Set the post text
					.setContentUrl(Uri.parse(url)) // Set the URL being shared
					.setContentDeepLinkId(linkType) // Set deep link id
					.getIntent() // Get Google+ intent
			;

			// The outcome returns through onActivityResult under GOOGLE_FEED_POST_FINISH.
			s_activity.startActivityForResult(googlePlusShareIntent,
					GOOGLE_FEED_POST_FINISH);

		} else {
			// The error dialog's result comes back as GOOGLE_PLUS_APP_FIX and is reported as a
			// failure; the post is not retried.
			int requestCode = GOOGLE_PLUS_APP_FIX;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
					s_activity, requestCode);
			dialog.show();
		}
	}

	/**
	 * Request codes other than the two here are ignored, and only RESULT_OK counts as success for
	 * the share intent.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == GOOGLE_FEED_POST_FINISH) {
			FeedPostResult((resultCode == Activity.RESULT_OK), false);
		} else if (requestCode == GOOGLE_PLUS_APP_FIX) {
			FeedPostResult(false, false);
		}
	}

	public static void setActivity(Activity activity) {
		s_activity = activity;
	}

}
