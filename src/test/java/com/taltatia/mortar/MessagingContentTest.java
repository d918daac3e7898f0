package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.content.rich.DatabaseHandler;
import com.pribelix.android.sdk.internal.content.rich.RichMessageService;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;
import com.pribelix.android.sdk.rich.RichMessagesResponseHandler;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.messaging.MessagingServer;

/** The messaging SDK's content for an app that uses it: the app-open interstitial and the rich inbox, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagingContentTest
{
	private static final String RICH = "/rich-mail-center-api/";

	private MessagingServer server;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		server = MessagingDriver.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception
	{
		server.stop();
		MessagingDriver.reset();
	}

	private void init(Intent appOpenInterstitial)
	{
		Options options = new Options();
		options.appKey = MessagingDriver.APP_KEY;
		options.trackingId = "player-1";
		options.appOpenInterstitialIntent = appOpenInterstitial;
		OlAndroidLibrary.init(app, options);
	}

	/** The WebView that preloads the interstitial: the test plays its page load, which Robolectric's WebView never reports. */
	private static WebView preloadWebView() throws Exception
	{
		Object library = MessagingDriver.get(OlAndroidLibrary.class, null, "instance");
		Object service = MessagingDriver.get(OlAndroidLibrary.class, library, "interstitialService");
		return (WebView) MessagingDriver.get(InterstitialService.class, service, "preloadWebView");
	}

	private static void loaded(WebView webView)
	{
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
	}

	@Test
	public void appOpenInterstitialIsFetchedPreloadedAndStartsTheCallersActivity() throws Exception
	{
		init(new Intent("com.taltatia.mortar.SHOW_INTERSTITIAL"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessagingDriver.await(() -> { try { return preloadWebView() != null; } catch (Exception e) { throw new AssertionError(e); } });
		assertEquals("player-1", server.received("/content/" + MessagingDriver.APP_KEY + "/player-1/interstitial/App%20Open").get(0).getString("trackingid"));
		WebView preload = preloadWebView();
		assertTrue(shadowOf(preload).getLastLoadDataWithBaseURL().data.contains("Summer sale"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		loaded(preload);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.taltatia.mortar.SHOW_INTERSTITIAL", started.getAction());
		assertEquals("<html><body><h1>Summer sale</h1><p>Every blade half price today.</p></body></html>", started.getStringExtra("htmlContent"));
		assertEquals("inter-summer", started.getStringExtra("pHash"));
		assertTrue(new JSONObject(started.getStringExtra("messageContent")).getString("html").contains("Summer%20sale"));
	}

	@Test
	public void interstitialPreloadThatTimesOutIsRetriedAndStartsTheActivityOnce() throws Exception
	{
		init(new Intent("com.taltatia.mortar.SHOW_INTERSTITIAL"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessagingDriver.await(() -> { try { return preloadWebView() != null; } catch (Exception e) { throw new AssertionError(e); } });
		WebView first = preloadWebView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		WebView retry = preloadWebView();
		assertTrue(retry != first);

		loaded(first);
		loaded(retry);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Syncs the inbox and returns what the handler got. */
	private List<RichMessage> sync() throws Exception
	{
		AtomicReference<List<RichMessage>> result = new AtomicReference<List<RichMessage>>();
		new RichMessageUtility(app).getMessagesFromPribelix(new RichMessagesResponseHandler()
		{
			@Override
			public void onFailure(String error)
			{
				throw new AssertionError(error);
			}

			@Override
			public void onSuccess(List<RichMessage> messages)
			{
				result.set(messages);
			}
		});
		MessagingDriver.await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void inboxSyncStoresTheServersMessagesAndTakesItsReadFlags() throws Exception
	{
		init(null);
		List<RichMessage> messages = sync();
		assertEquals(2, messages.size());
		RichMessage first = messages.get(0);
		assertEquals(101, first.getMessageId());
		assertEquals("Double points weekend", first.getSubjectLine());
		assertEquals("<h1>Double points</h1><p>Every slice counts twice until Sunday.</p>", first.getContentHtml());
		assertEquals(server.url() + "/images/card-melon.png", first.getCardImageUrl());
		assertEquals("#2E7D32", first.getCardBackgroundColour());
		// delivered after it was created: the delivery date counts
		assertEquals(1700090000000L, (long) first.getCreatedAt());
		assertEquals(102, messages.get(1).getMessageId());
		assertFalse(messages.get(1).isReadStatus());

		assertTrue(sync().get(1).isReadStatus());
		assertEquals(2, sync().size());
		assertEquals(3, server.received(RICH + "check-state").size());
		assertEquals(2, server.received(RICH + "get-notification").size());
	}

	@Test
	public void openingAMessageMarksItReadOnBothSidesAndReopeningCountsAsReRead() throws Exception
	{
		init(null);
		RichMessageUtility inbox = new RichMessageUtility(app);
		RichMessage message = sync().get(0);
		inbox.openMessage("Tile View", message);
		assertTrue(inbox.getMessageForDisplay(message.getLocalDbId()).isReadStatus());
		inbox.openMessage("Tile View", inbox.getMessageForDisplay(message.getLocalDbId()));
		MessagingDriver.await(() -> server.received("/0.8/register_app_event").size() == 2);
		assertEquals(101, server.received(RICH + "mark-read").get(0).getInt("notification_id"));
		JSONObject read = server.received("/0.8/register_app_event").get(0);
		assertEquals("Read", read.getString("action"));
		assertEquals("Rich Tile View Message Opened", read.getString("value"));
		assertEquals("rich-101", read.getString("phash"));
		assertEquals("Re-Read", server.received("/0.8/register_app_event").get(1).getString("action"));
	}

	@Test
	public void syncDeletesWhatTheServerDroppedAndSendsLocalReads() throws Exception
	{
		init(null);
		List<RichMessage> messages = sync();
		new DatabaseHandler(app).setMessageAsRead(messages.get(0));
		new RichMessageService(HttpClient.getInstance(app)).deleteMessage(102, "player-1", MessagingDriver.APP_KEY);
		MessagingDriver.await(() -> server.received(RICH + "mark-deleted").size() == 1);

		messages = sync();
		assertEquals(1, messages.size());
		assertEquals(101, messages.get(0).getMessageId());
		MessagingDriver.await(() -> server.received(RICH + "mark-read").size() == 1);
		assertEquals(101, server.received(RICH + "mark-read").get(0).getInt("notification_id"));
	}
}
