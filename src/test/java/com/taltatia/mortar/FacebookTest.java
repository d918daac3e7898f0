package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.taltatia.bricknet.FacebookAndroid;
import com.taltatia.bricknet.FacebookSocialService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook login and session, feed post and game requests, each answered back to the engine. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	@Test
	public void loginGivesTheEngineTheSessionUntilLogout()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		FacebookAndroid.Initialize();
		assertTrue(GameDriver.saw("GotCurrentSessionInfoNative(null, null, null)"));

		FacebookAndroid.Login(true);
		Intent login = screen(activity, LoginManager.ACTION_LOGIN);
		assertEquals(Arrays.asList("public_profile", "user_friends"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		answer(activity, login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok")
				.putExtra(LoginManager.EXTRA_USER_ID, "42").putExtra(LoginManager.EXTRA_EXPIRES_IN, 7200L));
		assertTrue(GameDriver.saw("GotCurrentSessionInfoNative(42, tok, 7"));
		assertTrue(GameDriver.saw("FacebookAndroid.LoginFinishedNative(null)"));

		GameDriver.idle(10);
		FacebookAndroid.RenewToken();
		GameDriver.idle(10);
		assertTrue(GameDriver.saw("GotCurrentSessionInfoNative(42, tok, 518"));

		FacebookAndroid.ClearCache();
		FacebookAndroid.RequestCurrentSessionInfo();
		assertEquals("GotCurrentSessionInfoNative(null, null, null)", last());
	}

	@Test
	public void aCancelledOrFailedLoginReachesTheEngine()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		FacebookAndroid.Initialize();
		FacebookAndroid.Login(false);
		Intent login = screen(activity, LoginManager.ACTION_LOGIN);
		assertEquals(Arrays.asList("public_profile"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		answer(activity, login, Activity.RESULT_CANCELED, null);
		assertEquals("FacebookAndroid.LoginFinishedNative(user cancelled)", last());

		FacebookAndroid.Login(false);
		answer(activity, screen(activity, LoginManager.ACTION_LOGIN), Activity.RESULT_OK,
				new Intent().putExtra(CallbackManager.EXTRA_ERROR, "denied"));
		assertEquals("FacebookAndroid.LoginFinishedNative(com.facebook.FacebookException: denied)", last());
	}

	@Test
	public void feedPostsAndRequestsReportTheirOutcome()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		FacebookSocialService.FeedPostLink("http://game.example/play", "", "Slice", "Slice it");
		Intent share = screen(activity, ShareDialog.ACTION_SHARE);
		assertEquals("http://game.example/play", share.getStringExtra("link"));
		assertEquals("Slice", share.getStringExtra("title"));
		answer(activity, share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
		assertEquals("ShareFinishedNative(2)", last());

		FacebookSocialService.FeedPostLink("", "Caption", "", "Slice it");
		share = screen(activity, ShareDialog.ACTION_SHARE);
		assertNull(share.getStringExtra("title"));
		answer(activity, share, Activity.RESULT_CANCELED, null);
		assertEquals("ShareFinishedNative(1)", last());

		FacebookSocialService.SendRequestToFriend("7", "Help", "Send a life", "life", "askfor", "obj1");
		Intent request = screen(activity, GameRequestDialog.ACTION_GAME_REQUEST);
		assertEquals("7", request.getStringExtra(GameRequestDialog.EXTRA_TO));
		assertEquals("ASKFOR", request.getStringExtra("action_type"));
		answer(activity, request, Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST, "r1")
				.putExtra(GameRequestDialog.EXTRA_TO, new String[] { "7" }));
		assertEquals("SendRequestFinishedNative(2, 7, 1)", last());

		FacebookSocialService.SuggestRequestToFriends("8", "Play", "Join me", "invite", null, null);
		request = screen(activity, GameRequestDialog.ACTION_GAME_REQUEST);
		assertEquals(Arrays.asList("8"), request.getStringArrayListExtra("suggestions"));
		answer(activity, request, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
		assertEquals("SendRequestFinishedNative(4, null, 0)", last());

		FacebookSocialService.SendRequestToFriend("7", "Help", "Send a life", "life", "steal", "obj1");
		assertEquals("SendRequestFinishedNative(4, null, 0)", last());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** The Facebook screen that the game started last, checked by its action. */
	static Intent screen(Activity activity, String action)
	{
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		return started.intent;
	}

	/** The screen's answer, as Android hands it back to the game activity. */
	static void answer(Activity activity, Intent request, int resultCode, Intent data)
	{
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	static String last()
	{
		java.util.List<String> engine = GameDriver.engine();
		return engine.get(engine.size() - 1);
	}
}
