package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.taltatia.bricknet.GoogleAndroidDelegate;
import com.taltatia.bricknet.GooglePlayGamesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Play Games sign-in with account details and server code, achievements, leaderboards and their screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
	static final String PLAYER = "player@example.com";

	@Test
	public void signInGivesTheEngineThePlayerAndAServerCode() throws Exception
	{
		MortarGameActivity activity = signIn();
		assertNotNull(GoogleAndroidDelegate.GetAuthenticationCode());
		assertTrue(GameDriver.saw("PlayerSignedInNative()"));

		GoogleAndroidDelegate.GetAccountDetails();
		assertTrue(FacebookTest.last().startsWith("GotUserDetailsNative(" + PLAYER + ", "));

		GoogleAndroidDelegate.ClearCache();
		assertEquals("PlayerSignedOutNative()", FacebookTest.last());
		assertNull(GoogleAndroidDelegate.GetAuthenticationCode());
		assertFalse(GooglePlayGamesManager.IsGooglePlayGamesEnabled());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void withNoAccountTheSignInAsksForOneAndCanBeCancelled() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		GoogleAndroidDelegate.Initialise("web-client");
		GoogleAndroidDelegate.Login();
		GameDriver.idle(10);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(picker);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals("GoogleAndroidDelegate.LoginFinishedNative(unable to recover from a connection failure (error code = 4))", FacebookTest.last());

		GoogleAndroidDelegate.Login();
		GameDriver.idle(10);
		picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(AccountManager.get(activity)).addAccount(new Account(PLAYER, "com.google"));
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		GameDriver.await(() -> GameDriver.saw("GoogleAndroidDelegate.LoginFinishedNative(null)"));
	}

	@Test
	public void achievementsAndScoresReachPlayGamesWhileSignedIn() throws Exception
	{
		MortarGameActivity activity = signIn();
		GooglePlayGamesManager.AchievementUnlock("first_slice");
		GooglePlayGamesManager.AchievementModifyProgress("slice_100", 30);
		GooglePlayGamesManager.AchievementModifyProgress("slice_100", 12);
		GooglePlayGamesManager.AchievementSetProgress("slice_100", 40);
		GooglePlayGamesManager.LeaderboardSubmitScore("best", 120);
		GooglePlayGamesManager.LeaderboardSubmitScoreWithMeta("best", 90, "classic");
		GooglePlayGamesManager.LoadAchievementProgress();
		GameDriver.idle(10);
		assertEquals("GotAchievementDataNative()", FacebookTest.last());
		assertEquals(1, GooglePlayGamesManager.GetAchievementProgress("first_slice"));
		assertEquals(42, GooglePlayGamesManager.GetAchievementProgress("slice_100"));
		assertEquals(0, GooglePlayGamesManager.GetAchievementProgress("unknown"));
		assertEquals(120, Games.records(GoogleAndroidDelegate.GetClient()).getLong("leaderboard.best", 0));

		GooglePlayGamesManager.DashboardLeaderboardShow("best");
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("best", screen.intent.getStringExtra("leaderboard_id"));
		shadowOf(activity).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals("PlayerSignedOutNative()", FacebookTest.last());

		GooglePlayGamesManager.AchievementUnlock("second_slice");
		GooglePlayGamesManager.DashboardAchievementsShow();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		GooglePlayGamesManager.LoadAchievementProgress();
		GameDriver.idle(10);
		assertEquals("PlayerSignedOutNative()", FacebookTest.last());
	}

	/** A Google account on the device, the game launched, and a login that the engine asks for, finished. */
	static MortarGameActivity signIn() throws Exception
	{
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(PLAYER, "com.google"));
		MortarGameActivity activity = GameDriver.launch().get();
		GooglePlayGamesManager.Initialise();
		GoogleAndroidDelegate.Initialise("web-client");
		GoogleAndroidDelegate.Login();
		GameDriver.await(() -> GameDriver.saw("GoogleAndroidDelegate.LoginFinishedNative(null)"));
		return activity;
	}
}
