package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.flow.server.LocalizationAction;
import com.solsalor.shared.obbdownloader.ObbDownloaderJsonAction;
import com.solsalor.shared.sunshine.flow.ClientInitAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.billing.BillingServer;

/** The launcher brings up the billing SDK, runs its module flows against the billing server and starts the game. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest
{
	private BillingServer server;

	@Before
	public void setUp()
	{
		server = GameDriver.startBillingServer(BillingServer.DATA_FILE);
	}

	@After
	public void tearDown()
	{
		GameDriver.stopBillingServer(server);
	}

	@Test
	public void theLauncherRunsTheModuleFlowsThenTheGame() throws Exception
	{
		GameDriver.sdkMemory();
		Activity launcher = GameDriver.launcher();
		MortarGameActivity game = GameDriver.toGame(launcher).get();
		GameDriver.runToGame(game);

		assertTrue(GameDriver.saw("native_GameInit()") && launcher.isFinishing());
		List<Class<?>> sent = new ArrayList<Class<?>>();
		for (IAction action : server.received())
			sent.add(action.getClass());
		assertEquals(Arrays.asList(ClientInitAction.class, LocalizationAction.class, ObbDownloaderJsonAction.class), sent);
		assertEquals("1", ((ClientInitAction) server.received().get(0)).moduleParams.get("client-update").get("versionCode"));
		assertEquals("en", ((LocalizationAction) server.received().get(1)).languageIsoCode);
		// The language kept and the texts that the server's reply set are in the encrypted memory file; its ids, volatile, stay in memory across the read.
		IClientContext client = DefaultClientContext.getInstance();
		client.getMemory().read();
		assertEquals("en", client.getPersistenceService().find("common", String.class, "userLang"));
		assertEquals("Take it", client.getMemory().getStringValue(IId.TEXT_ITEM_GIFTING_BUTTON).getValue());
		assertEquals(7, client.getMemory().getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue().intValue());
	}

	@Test
	public void withTheServerUnreachableTheGameStillStarts() throws Exception
	{
		GameDriver.sdkMemory();
		server.stop();
		Activity launcher = GameDriver.launcher();

		// No module has a config; the OBB check cannot reach the server and says so in its own skin.
		GameDriver.await(() -> GameDriver.shows(launcher, "No connection to the server."));
		GameDriver.button(launcher, "OK").performClick();

		assertTrue(GameDriver.toGame(launcher) != null);
	}

	@Test
	public void anErrorReplyToTheLanguageUpdateIsShownThenTheGameStarts() throws Exception
	{
		GameDriver.sdkMemory();
		server.handle(IId.ACTION_LOCALIZATION, request -> {
			throw new IllegalStateException("localization is down");
		});
		Activity launcher = GameDriver.launcher();

		GameDriver.await(() -> GameDriver.shows(launcher, "Could not connect to the server."));
		GameDriver.button(launcher, "OK").performClick();

		assertTrue(GameDriver.toGame(launcher) != null);
	}
}
