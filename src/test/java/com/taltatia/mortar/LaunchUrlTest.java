package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.taltatia.bricknet.GoogleDeepLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The Google+ deep link that opens the game reaches the deep link service and the engine on create, on a new intent and on resume. */
@RunWith(RobolectricTestRunner.class)
public class LaunchUrlTest
{
	private static final String DOJO = "vnd.google.deeplink://link/?deep_link_id=dojo";
	private static final String SHOP = "vnd.google.deeplink://link/?deep_link_id=shop";

	@Test
	public void aDeepLinkStartsTheGameAndASecondReachesItAsANewIntent() throws Exception
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch(DOJO);
		assertEquals("dojo", GoogleDeepLinkService.GetDeepLinkData());
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(" + DOJO + ")"));
		GameDriver.runToGame(game.get());
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(" + DOJO + ")"));

		game.newIntent(GameDriver.link(SHOP));
		assertEquals("shop", GoogleDeepLinkService.GetDeepLinkData());
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(" + SHOP + ")"));
		game.pause().resume();
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(" + SHOP + ")"));
		ShadowLog.clear();
		game.pause().resume();
		assertTrue(GameDriver.saw("NotifyHandleOpenURLNative(" + SHOP + ")"));
	}

	@Test
	public void aNotificationsIntentIsNotTakenForALinkButOtherExtrasAre()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MortarGameActivity.class).setData(Uri.parse("mortar://push"));
		push.putExtra("com.taltatia.mortar.fromNotification", "false");
		game.newIntent(push);
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertFalse(GameDriver.saw("native_LaunchedFromUrl("));

		game.newIntent(GameDriver.link(SHOP).putExtra("referrer", "mail"));
		assertTrue(GameDriver.saw("native_LaunchedFromUrl(" + SHOP + ")"));
	}
}
