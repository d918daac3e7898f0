package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The engine's embedded YouTube view: placed over the game, loaded, tapped, taken away. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeEmbeddedTest
{
	@Test
	public void theVideoIsPlacedLoadedAndReported()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		YoutubeEmbedded video = new YoutubeEmbedded();
		video.LoadMovie("dQw4w9WgXcQ", "hd720");
		video.SetRenderPos(40, 30, 320, 180);
		GameDriver.idle(10);

		assertSame(activity.mViewContainer, video.mWebView.getParent());
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) video.mWebView.getLayoutParams();
		assertEquals(320, place.width);
		assertEquals(180, place.height);
		assertEquals(40, place.leftMargin);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(video.mWebView).getLastLoadDataWithBaseURL();
		assertEquals("https://www.youtube.com/", page.baseUrl);
		assertTrue(page.data.contains("https://www.youtube.com/embed/dQw4w9WgXcQ?"));

		video.onPageFinished(pageTitled(activity, page.data), page.baseUrl);
		assertTrue(GameDriver.saw("FinishedLoading()"));
	}

	@Test
	public void aTapOpensTheYoutubeAppOrElseTheBrowser()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		YoutubeEmbedded video = new YoutubeEmbedded();
		GameDriver.idle(10);
		assertTrue(video.shouldOverrideUrlLoading(video.mWebView, "vnd.youtube:dQw4w9WgXcQ"));
		assertEquals("http://www.youtube.com/watch?v=dQw4w9WgXcQ&autoplay=1&showinfo=0", shadowOf(activity).getNextStartedActivity().getDataString());

		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("vnd.youtube");
		ComponentName app = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, links);
		assertTrue(video.shouldOverrideUrlLoading(video.mWebView, "vnd.youtube:dQw4w9WgXcQ"));
		assertEquals("vnd.youtube:dQw4w9WgXcQ", shadowOf(activity).getNextStartedActivity().getDataString());

		assertFalse(video.shouldOverrideUrlLoading(video.mWebView, "https://www.youtube.com/embed/dQw4w9WgXcQ"));
	}

	@Test
	public void clearedRemovedAndDestroyed()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		YoutubeEmbedded video = new YoutubeEmbedded();
		video.SetRenderPos(0, 0, 320, 180);
		video.ClearContents();
		GameDriver.idle(10);
		WebView view = video.mWebView;
		String blank = shadowOf(view).getLastLoadData().data;
		video.onPageFinished(pageTitled(activity, blank), "about:blank");
		assertFalse(GameDriver.saw("FinishedLoading()"));

		video.RemoveFromView();
		GameDriver.idle(10);
		assertEquals(-1, activity.mViewContainer.indexOfChild(view));
		video.SetRenderPos(0, 0, 320, 180);
		GameDriver.idle(10);
		video.Destroy();
		GameDriver.idle(10);
		assertEquals(-1, activity.mViewContainer.indexOfChild(view));
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	/** Plays the device's WebView, which takes the page's title from its HTML. */
	private static WebView pageTitled(MortarGameActivity activity, String html)
	{
		int start = html.indexOf("<title>");
		final String title = start < 0 ? null : html.substring(start + 7, html.indexOf("</title>"));
		return new WebView(activity)
		{
			@Override
			public String getTitle()
			{
				return title;
			}
		};
	}
}
