package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltatia.bricknet.TwitterAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** G18, G19: posts through the tweet page and Google+, and the deep link that a share brings back. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest
{
	@Test
	public void aTweetIsPostedOnTheTweetPage()
	{
		GameDriver.launch();
		TwitterAndroid.FeedPost("hi there", "http://game.example/", null, null, null, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = webView(dialog.getWindow().getDecorView());
		assertEquals("https://twitter.com/intent/tweet?text=hi+there&url=http%3A%2F%2Fgame.example%2F", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://twitter.com/intent/tweet/complete?id=1");
		assertEquals("TwitterAndroid.FeedPostResultNative(2)", FacebookTest.last());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aTweetPageClosedOrFailingIsReportedCancelled()
	{
		GameDriver.launch();
		TwitterAndroid.FeedPost("hi", null, null, null, null, null);
		ShadowDialog.getLatestDialog().cancel();
		GameDriver.idle(10);
		assertEquals("TwitterAndroid.FeedPostResultNative(1)", FacebookTest.last());

		TwitterAndroid.FeedPost("hi", null, null, null, null, null);
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "https://twitter.com/intent/tweet?text=hi");
		assertEquals("TwitterAndroid.FeedPostResultNative(1)", FacebookTest.last());
	}

	static WebView webView(View view)
	{
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}
}
