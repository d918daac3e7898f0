package com.taltatia.mortar.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.taltatia.mortar.GameDriver;
import com.taltatia.mortar.MortarGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The engine's video player: the YouTube app when it is installed, else a web player over the game. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeControllerTest
{
	@Test
	public void withTheYoutubeAppTheVideoPlaysThere()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		installYoutube(activity, true);
		YoutubeController player = YoutubeController.Factory.CreateYoutubeController(11);
		assertTrue(player instanceof YoutubeControllerAPI);
		player.Initialize("{}");
		player.PlayVideo("dQw4w9WgXcQ");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.youtube:dQw4w9WgXcQ", video.getDataString());
		assertEquals("com.google.android.youtube", video.getPackage());
		assertFalse(GameDriver.saw("native_ReportNativeError("));
	}

	@Test
	public void withoutItTheVideoPlaysOverTheGameUntilHidden()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		YoutubeController player = YoutubeController.Factory.CreateYoutubeController(12);
		assertTrue(player instanceof YoutubeControllerFallback);
		player.Initialize("{}");
		player.PlayVideo("dQw4w9WgXcQ");
		GameDriver.idle(10);
		YoutubeControllerFallback web = (YoutubeControllerFallback) player;
		assertSame(activity.mViewContainer, web.mWebView.getParent());
		assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", shadowOf(web.mWebView).getLastLoadedUrl());

		WebView view = web.mWebView;
		player.HidePlayer();
		GameDriver.idle(10);
		assertEquals(-1, activity.mViewContainer.indexOfChild(view));
		assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
		player.Destroy();
		GameDriver.idle(10);
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void theAppPlayersErrorsGoToTheEngine()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		installYoutube(activity, false);
		YoutubeController player = YoutubeController.Factory.CreateYoutubeController(13);
		player.Initialize("{}");
		assertTrue(GameDriver.saw("native_ReportNativeError(13, 0)"));

		shadowOf(activity.getApplication()).checkActivities(true);
		player.PlayVideo("dQw4w9WgXcQ");
		assertTrue(GameDriver.saw("native_ReportNativeError(13, 1)"));
	}

	@Test
	public void theWebPlayersErrorsGoToTheEngine()
	{
		GameDriver.launch();
		YoutubeControllerFallback player = (YoutubeControllerFallback) YoutubeController.Factory.CreateYoutubeController(14);
		player.PlayVideo("dQw4w9WgXcQ");
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("native_ReportNativeError(14, 0)"));

		player.Initialize("{}");
		player.PlayVideo("no-such-video");
		GameDriver.idle(10);
		player.onReceivedError(player.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.youtube.com/embed/no-such-video?autoplay=1");
		assertTrue(GameDriver.saw("native_ReportNativeError(14, 1)"));
	}

	/** The YouTube app on the device; takesLinks: whether it takes vnd.youtube links (not when disabled). */
	private static void installYoutube(MortarGameActivity activity, boolean takesLinks)
	{
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.google.android.youtube";
		packages.installPackage(app);
		if (!takesLinks)
			return;
		ComponentName links = new ComponentName(app.packageName, app.packageName + ".UrlActivity");
		packages.addActivityIfNotPresent(links);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("vnd.youtube");
		packages.addIntentFilterForActivity(links, filter);
	}
}
