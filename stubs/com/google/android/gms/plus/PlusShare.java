/*
 * Stand-in for Google Play services' PlusShare (Play services are not in this project): the share
 * intent is for the Google+ app, which answers the activity with RESULT_OK once posted. A post's
 * deep link id comes back as the "deep_link_id" of the link that opens the game.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare
{
	public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

	public static String getDeepLinkId(Intent intent)
	{
		Uri data = (intent == null) ? null : intent.getData();
		return (data == null || data.isOpaque()) ? null : data.getQueryParameter("deep_link_id");
	}

	public static class Builder
	{
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		public Builder(Activity activity)
		{
		}

		public Builder setType(String mimeType)
		{
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text)
		{
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri)
		{
			mIntent.putExtra(EXTRA_CONTENT_URL, (uri == null) ? null : uri.toString());
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId)
		{
			mIntent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
			return this;
		}

		public Intent getIntent()
		{
			return new Intent(mIntent);
		}
	}
}
