package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.plus.PlusShare;
import com.taltatia.bricknet.GoogleSocialService;
import com.taltatia.bricknet.TwitterAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Posts through the tweet page and Google+ (the deep link that a share brings back: LaunchUrlTest). */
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

	@Test
	public void aGooglePlusShareReportsItsOutcome()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		GoogleSocialService.FeedPost("Slice!", "http://game.example/", null, "Slice", "Slice it", "level5");
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("Slice!", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("level5", share.intent.getStringExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("GoogleSocialService.FeedPostResultNative(true, false)", FacebookTest.last());

		GoogleSocialService.FeedPost("Slice!", null, "http://game.example/slice.png", "Slice", "Slice it", "level5");
		share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("http://game.example/slice.png", share.intent.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals("GoogleSocialService.FeedPostResultNative(false, false)", FacebookTest.last());
	}

	@Test
	public void anInteractiveGooglePlusPostSucceedsOnItsContinuePage()
	{
		GameDriver.launch();
		GoogleSocialService.FeedPostInteractive("Join", "Play+with+me", "level5", "client1");
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("https://plus.google.com/share?client_id=client1&title=Join&text=Play+with+me&dl_id=level5&callToActionDeepLinkId=level5"
				+ "&callToActionLabel=JOIN&isInteractivePost=1&continue=http%3A%2F%2Flogin.social-portal.example%2Fshare", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://login.social-portal.example/share?status=ok", null);
		assertEquals("GoogleSocialService.FeedPostResultNative(true, true)", FacebookTest.last());

		GoogleSocialService.FeedPostInteractive("Join", "Play", "level5", "client1");
		page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "https://plus.google.com/share");
		assertEquals("GoogleSocialService.FeedPostResultNative(false, true)", FacebookTest.last());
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
