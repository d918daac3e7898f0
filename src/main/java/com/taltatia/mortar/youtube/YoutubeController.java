/*
 * Declares the lifecycle of a YouTube player driven from native code. Its factory picks one
 * implementation when the YouTube app package is installed and a fallback otherwise. Errors go
 * back to native code as enum ordinals, sent under the game's native sync lock.
 */
package com.taltatia.mortar.youtube;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.taltatia.mortar.MortarGameActivity;
import com.taltatia.mortar.NativeGameLib;

interface YoutubeController
{
	public enum PlayerError
	{
		/**
		 * ReportNativeError sends the ordinal, so these map to 0, 1 and 2; reordering them changes
		 * what native code receives.
		 */
		PE_FailedToInitialize,
		PE_FailedToLoadVideo,
		PE_UnkownError
	}

	public static class Factory
	{
		private static boolean isPackageInstalled(String packagename, Context context)
		{
			PackageManager pm = context.getPackageManager();
			boolean installed = false;
			try
			{
				// Throws NameNotFoundException when the package is absent, which is the only way
				// installed ends up false.
				PackageInfo packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
				installed = true;
				Log.i("YouTube", "YouTube Version Code: " + packageInfo.versionCode);
				Log.i("YouTube", "YouTube Version Name: " + packageInfo.versionName);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				installed = false;
			}
			return installed;
		}

		public static YoutubeController CreateYoutubeController(long nativePtr)
		{
			if (isPackageInstalled("com.google.android.youtube", MortarGameActivity.sActivity))
			{
				return new YoutubeControllerAPI(nativePtr);
			}
			else
			{
				return new YoutubeControllerFallback(nativePtr);
			}
		}

		static native void native_ReportNativeError(long nativePtr, int playerErrorEnum);
		public static void ReportNativeError(long  nativePtr, PlayerError playerError)
		{
			// Holds the shared native lock, so this call does not overlap other native calls
			// guarded by the same object.
			synchronized (NativeGameLib.GetSyncObj())
			{
				native_ReportNativeError(nativePtr, playerError.ordinal());
			}
		}
	}

	void Initialize(final String videomap);
	void PlayVideo(final String videoID);
	void HidePlayer();
	void Destroy();
}
