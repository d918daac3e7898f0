package com.taltatia.mortar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** G12: the link that opened the game reaches the engine on create, on a new intent and on resume. */
@RunWith(RobolectricTestRunner.class)
public class LaunchUrlTest
{
	@Test
	public void theLaunchLinkReachesTheEngine() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch("mortar://dojo?blade=7").get();
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(mortar://dojo?blade=7)"));
		GameDriver.runToGame(activity);
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(mortar://dojo?blade=7)"));
	}

	@Test
	public void aNewLinkIsReportedAtOnceAndOnEveryResume()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://shop")));
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(mortar://shop)"));

		game.pause().resume();
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(mortar://shop)"));
		ShadowLog.clear();
		game.pause().resume();
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(mortar://shop)"));
	}

	@Test
	public void aNotificationsIntentIsNotTakenForALinkButOtherExtrasAre()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://push"));
		push.putExtra("com.taltatia.mortar.fromNotification", "false");
		game.newIntent(push);
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertFalse(GameDriver.saw("native_LaunchedFromUrl("));

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://ref"));
		link.putExtra("referrer", "mail");
		game.newIntent(link);
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(mortar://ref)"));
	}
}
