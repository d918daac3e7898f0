package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Messenger;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.sdk.obbdownloader.DownloadProgressInfo;
import com.solsalor.sdk.obbdownloader.flow.ObbEvent;
import com.solsalor.sdk.obbdownloader.mediator.IDownloaderService;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.LocalizationAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.billing.BillingServer;

/** The module screens that the launcher's flows show, driven by their flow events, as a player meets them. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest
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

	private JSONObject module(String moduleId) throws Exception
	{
		JSONObject modules = server.data().getJSONObject("modules");
		if (!modules.has(moduleId))
			modules.put(moduleId, new JSONObject());
		return modules.getJSONObject(moduleId);
	}

	@Test
	public void thePlayerSelectsALanguageThatTheServerOffers() throws Exception
	{
		GameDriver.sdkMemory();
		server.data().put("languages", new JSONArray().put("de").put("fr"));
		module("inappitem-promotion").put("availabilityStatus", "freeItemAvailable");
		Activity launcher = GameDriver.launcher();

		// The device's English is not offered: the player chooses, and the next screen speaks it.
		GameDriver.await(() -> GameDriver.shows(launcher, "Deutsch") && GameDriver.shows(launcher, "français"));
		GameDriver.button(launcher, "Deutsch").performClick();
		GameDriver.await(() -> GameDriver.shows(launcher, "Ein Geschenk für dich: nimm es, es ist gratis."));
		GameDriver.button(launcher, "Annehmen").performClick();

		assertTrue(GameDriver.toGame(launcher) != null);
		List<IAction> sent = server.received();
		assertEquals("de", ((LocalizationAction) sent.get(1)).languageIsoCode);
		assertEquals("de", DefaultClientContext.getInstance().getPersistenceService().find("common", String.class, "userLang"));
	}

	@Test
	public void theObbDownloadShowsProgressAndPausesAndResumes() throws Exception
	{
		GameDriver.sdkMemory();
		server.data().put("obbDownloadRequired", true);
		Activity launcher = GameDriver.launcher();
		GameDriver.await(() -> !GameDriver.views(launcher, ProgressBar.class).isEmpty() && GameDriver.shows(launcher, "Pause"));

		// The downloader service, as it reports to the client.
		final List<String> requests = new ArrayList<String>();
		IDownloaderService service = new IDownloaderService() {
			public void onClientUpdated(Messenger client) {}
			public void requestAbortDownload() {}
			public void requestPauseDownload() { requests.add("pause"); }
			public void requestContinueDownload() { requests.add("continue"); }
			public void requestDownloadStatus() {}
			public void setDownloadFlags(int flags) {}
		};
		EventListener client = DefaultClientContext.getInstance().getEventListener();
		client.onEvent(ObbEvent.SERVICE_CONNECTED, service);
		client.onEvent(ObbEvent.STATE_CHANGED, 4);
		client.onEvent(ObbEvent.PROGRESS, new DownloadProgressInfo(200L << 20, 50L << 20, 60000, 512f));
		GameDriver.await(() -> GameDriver.shows(launcher, "50.0 MB of 200.0 MB"));
		assertEquals(25, GameDriver.views(launcher, ProgressBar.class).get(0).getProgress());

		GameDriver.button(launcher, "Pause").performClick();
		client.onEvent(ObbEvent.STATE_CHANGED, 7);
		GameDriver.await(() -> GameDriver.shows(launcher, "Download paused"));
		GameDriver.button(launcher, "Resume").performClick();
		client.onEvent(ObbEvent.STATE_CHANGED, 17);
		GameDriver.await(() -> GameDriver.shows(launcher, "Download failed: storage full"));
		client.onEvent(ObbEvent.STATE_CHANGED, 5);

		assertTrue(GameDriver.toGame(launcher) != null);
		assertEquals(List.of("pause", "continue"), requests);
	}

	@Test
	public void theFreeGiftIsShownItsMenuSelectsALanguageAndItIsTaken() throws Exception
	{
		GameDriver.sdkMemory();
		module("inappitem-promotion").put("availabilityStatus", "freeItemAvailable");
		Activity launcher = GameDriver.launcher();

		GameDriver.await(() -> GameDriver.shows(launcher, "A free basket of gems"));
		// The header's menu button shows its image, and opens the language selection.
		ImageButton menu = GameDriver.views(launcher, ImageButton.class).get(0);
		assertTrue(menu.getDrawable().getIntrinsicWidth() > 0 && menu.getDrawable().getIntrinsicHeight() > 0);
		menu.performClick();
		GameDriver.await(() -> GameDriver.shows(launcher, "Deutsch"));
		GameDriver.button(launcher, "Deutsch").performClick();
		GameDriver.await(() -> GameDriver.shows(launcher, "Ein Geschenk für dich: nimm es, es ist gratis."));
		GameDriver.button(launcher, "Annehmen").performClick();

		assertTrue(GameDriver.toGame(launcher) != null);
	}

	@Test
	public void aMandatoryUpdateKeepsTheGameFromStarting() throws Exception
	{
		GameDriver.sdkMemory();
		module("client-update").put("updateType", "mandatoryUpdate").put("updateUrl", "market://details?id=com.taltatia.fruitninjafreeninegame");
		Activity launcher = GameDriver.launcher();

		GameDriver.await(() -> GameDriver.shows(launcher, "Update"));
		GameDriver.button(launcher, "Update").performClick();
		GameDriver.await(() -> GameDriver.shows(launcher, "The update is on its way."));
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals("market://details?id=com.taltatia.fruitninjafreeninegame", store.getDataString());
		GameDriver.button(launcher, "Exit").performClick();

		assertNull(GameDriver.toGame(launcher));
	}
}
