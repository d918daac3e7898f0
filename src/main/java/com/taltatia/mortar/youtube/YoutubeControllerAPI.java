package com.taltatia.mortar.youtube;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taltatia.mortar.MortarGameActivity;

/**
 * Plays videos in the installed YouTube app: each video opens there from a vnd.youtube link, in
 * the app's own activity. Errors go to the engine through Factory.ReportNativeError.
 */
class YoutubeControllerAPI implements YoutubeController
{
	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	private final long mNativePtr;

	public YoutubeControllerAPI(long nativePtr)
	{
		mNativePtr = nativePtr;
	}

	private static Intent VideoIntent(String videoID)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
		intent.setPackage(YOUTUBE_PACKAGE);
		return intent;
	}

	public void Initialize(final String videomap)
	{
		Log.i("YouTube", "Initialize(" + videomap + ")");
		// The player is the YouTube app: it must take vnd.youtube links
		if (VideoIntent("").resolveActivity(MortarGameActivity.sActivity.getPackageManager()) == null)
		{
			Factory.ReportNativeError(mNativePtr, PlayerError.PE_FailedToInitialize);
		}
	}

	public void PlayVideo(final String videoID)
	{
		try
		{
			MortarGameActivity.sActivity.startActivity(VideoIntent(videoID));
		}
		catch (ActivityNotFoundException e)
		{
			Factory.ReportNativeError(mNativePtr, PlayerError.PE_FailedToLoadVideo);
		}
		catch (Exception e)
		{
			Log.e("YouTube", e.toString());
			Factory.ReportNativeError(mNativePtr, PlayerError.PE_UnkownError);
		}
	}

	public void HidePlayer()
	{
		// The video plays in the YouTube app's activity, which the player leaves with back
	}

	public void Destroy()
	{
		// Nothing is held
	}
}
