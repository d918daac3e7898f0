package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.exception.InvalidOptionsException;
import com.pribelix.android.sdk.exception.LibraryInitialisationException;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.notification.local.LocalNotificationBroadcastReceiver;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import server.messaging.MessagingServer;

/** The messaging SDK through PribeLixManager, as the game and its engine call it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest
{
	private static final String APP_KEY = MessagingDriver.APP_KEY;

	private MessagingServer server;
	private Application app;
	private ActivityController<MortarGameActivity> game;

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

	private List<JSONObject> sent(String path)
	{
		return server.received(path);
	}

	/** The game started and the engine has given the app key and the player's bricknet id. */
	private void startGame(String bricknetId)
	{
		game = GameDriver.launch();
		PribeLixManager.SetAppKey(APP_KEY);
		if (bricknetId != null)
			PribeLixManager.SetBricknetId(bricknetId);
	}

	private void registerForPush() throws Exception
	{
		PribeLixManager.OptInForRegistration();
		MessagingDriver.await(() -> sent("/v1/device").size() == 1);
	}

	@Test
	public void appKeyInitialisesTheSdkWithTheRemoteConfig() throws Exception
	{
		startGame(null);
		MessagingDriver.await(() -> app.getSharedPreferences("OL_Location_Data", Context.MODE_PRIVATE).contains("GeoDataKey"));
		assertEquals("sdkVersion=2.1", sent("/config/application/android/" + APP_KEY).get(0).getString("query"));
		assertEquals(500, new LocationSettings(app).significantDistanceMeters);
	}

	@Test
	public void configServerErrorLeavesTheGeoConfigUnsetAndTheSessionStarts() throws Exception
	{
		game = GameDriver.launch();
		PribeLixManager.SetAppKey("unknown-app");
		MessagingDriver.await(() -> sent("/0.8/session").size() == 1
				&& ShadowLog.getLogsForTag("Example-SDK").stream().anyMatch(item -> item.msg.contains("Code: 404")));
		assertFalse(app.getSharedPreferences("OL_Location_Data", Context.MODE_PRIVATE).contains("GeoDataKey"));
	}

	@Test
	public void sdkSettingsSetTheProductionEndpoints() throws Exception
	{
		MessagingDriver.reset();
		PribelixEndpoints.sessionStartUrl = null;
		Settings.getInstance(app);
		assertEquals("https://api.pushsdk.example/0.8/session", PribelixEndpoints.sessionStartUrl);
	}

	@Test
	public void badAppKeyIsRefusedAndTheSdkStaysUninitialised()
	{
		Options options = new Options();
		options.appKey = "";
		try
		{
			OlAndroidLibrary.init(app, options);
			fail();
		}
		catch (InvalidOptionsException expected) {}
		try
		{
			OlAndroidLibrary.getInstance(app);
			fail();
		}
		catch (LibraryInitialisationException expected) {}
	}

	@Test
	public void sessionStartsOnResumeAndEndsByAlarmAfterPause() throws Exception
	{
		startGame(null);
		MessagingDriver.await(() -> sent("/0.8/session").size() == 1);
		assertEquals(APP_KEY, sent("/0.8/session").get(0).getString("appkey"));

		game.pause();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.triggerAtTime);
		alarms.fireAlarm(alarm);
		MessagingDriver.await(() -> sent("/0.8/session/end").size() == 1);
		JSONObject end = sent("/0.8/session/end").get(0);
		assertTrue(end.getInt("sessionlength") >= 0);
		assertEquals("android", end.getJSONObject("device").getString("platform"));
	}

	@Test
	public void trackingIdChangeIsPostedWithThePreviousId() throws Exception
	{
		startGame("player-1");
		PribeLixManager.SetBricknetId("player-2");
		MessagingDriver.await(() -> sent("/0.8/session/tracking_id").size() == 1);
		JSONObject change = sent("/0.8/session/tracking_id").get(0);
		assertEquals("player-2", change.getString("trackingid"));
		assertEquals("player-1", change.getString("previoustrackingid"));
	}

	@Test
	public void bricknetIdBeforeAppKeyTracksThePlayerFromTheFirstSession() throws Exception
	{
		game = GameDriver.launch();
		PribeLixManager.SetBricknetId("player-1");
		PribeLixManager.SetAppKey(APP_KEY);
		MessagingDriver.await(() -> sent("/0.8/session").size() == 1);
		assertEquals("player-1", sent("/0.8/session").get(0).getString("trackingid"));
	}

	@Test
	public void optInRegistersTheGcmTokenWithTheServer() throws Exception
	{
		startGame("player-1");
		registerForPush();
		JSONObject registration = sent("/v1/device").get(0);
		assertTrue(registration.getString("token").startsWith("gcm-"));
		assertEquals("player-1", registration.getString("trackingid"));
		assertEquals(2, PribeLixManager.GetRegistrationChoice("default"));
	}

	@Test
	public void failedGcmRegistrationSendsNoTokenAndLetsALaterAttemptRegister() throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		startGame("player-1");
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PribeLixManager.OptInForRegistration();
		MessagingDriver.await(() -> !PribeLixManager.s_isCurrentlyRegistering);
		GameDriver.idle(100);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		PribeLixManager.AttemptToRegisterUser();
		MessagingDriver.await(() -> sent("/v1/device").size() == 1);
		assertTrue(sent("/v1/device").get(0).getString("token").startsWith("gcm-"));
	}

	@Test
	public void tagsAreSentAndReadBackToTheEngine() throws Exception
	{
		startGame("player-1");
		registerForPush();
		PribeLixManager.SetTag("level", "12", "int");
		PribeLixManager.SendPendingTags();
		MessagingDriver.await(() -> sent("/api/trackingUpdate").size() == 1);

		PribeLixManager.GetTag("level");
		MessagingDriver.await(() -> GameDriver.saw("GotTagValueNative(level, 12)"));
		PribeLixManager.GetTag("favourite_blade");
		MessagingDriver.await(() -> GameDriver.saw("GotTagValueNative(favourite_blade, watermelon)"));
	}

	@Test
	public void tagsWithoutADeviceTokenAreDroppedAndAnUnknownTagIsNotAnswered() throws Exception
	{
		startGame("player-1");
		PribeLixManager.SetTag("level", "12", "int");
		PribeLixManager.SendPendingTags();
		PribeLixManager.GetTag("no-such-tag");
		PribeLixManager.RegisterEvent("LevelComplete", "Progress");
		MessagingDriver.await(() -> sent("/0.8/register_app_event").size() == 1 && sent("/api/apps/" + APP_KEY + "/tracking/player-1/tag/no-such-tag").size() == 1);
		GameDriver.idle(100);
		assertTrue(sent("/api/trackingUpdate").isEmpty());
		assertFalse(GameDriver.saw("GotTagValueNative"));
	}

	@Test
	public void eventsArePostedWithThePlayer() throws Exception
	{
		startGame("player-1");
		PribeLixManager.RegisterEvent("LevelComplete", "Progress");
		MessagingDriver.await(() -> sent("/0.8/register_app_event").size() == 1);
		JSONObject event = sent("/0.8/register_app_event").get(0);
		assertEquals("LevelComplete", event.getString("action"));
		assertEquals("Progress", event.getString("value"));
		assertEquals("player-1", event.getString("trackingid"));
	}

	@Test
	public void pushOpenStartsASessionWithThePushPhash() throws Exception
	{
		startGame("player-1");
		MessagingDriver.await(() -> sent("/0.8/session").size() == 1);
		game.newIntent(new Intent(app, MortarGameActivity.class).putExtra("p", "push-phash-1"));
		PribeLixManager.UpdateSessionWithPhash("push-phash-1");
		MessagingDriver.await(() -> sent("/0.8/session").size() == 2);
		assertEquals("push-phash-1", sent("/0.8/session").get(1).getString("phash"));
	}

	@Test
	public void registrationChoicesKeepTheBest()
	{
		game = GameDriver.launch();
		PribeLixManager.OptInForRegistration();
		PribeLixManager.SetRegistrationChoice("newsletter", 3);
		assertEquals(2, PribeLixManager.GetRegistrationChoice("default"));
		assertEquals(0, PribeLixManager.GetRegistrationChoice("none"));
		assertEquals(3, PribeLixManager.CheckAllRegistrationChoices());
	}

	private Intent localNotification(String campaign)
	{
		return new Intent(app, LocalNotificationBroadcastReceiver.class)
				.putExtra(LocalNotificationBroadcastReceiver.PUSH_TEXT, "Come back and slice!")
				.putExtra(LocalNotificationBroadcastReceiver.CAMPAIGN, campaign)
				.putExtra(LocalNotificationBroadcastReceiver.SMALL_ICON_ID, android.R.drawable.star_on)
				.putExtra(LocalNotificationBroadcastReceiver.NOTIFICATION_ID, "n1")
				.putExtra(LocalNotificationBroadcastReceiver.ACTIVITY_ON_NOTIFICATION_OPEN, MortarGameActivity.class.getName());
	}

	private List<Notification> notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void localNotificationShowsTheSplitTestText() throws Exception
	{
		startGame("player-1");
		app.sendBroadcast(localNotification("weekly-challenge"));
		MessagingDriver.await(() -> notifications().size() == 1);
		Notification notification = notifications().get(0);
		assertEquals("Mortar", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your weekly challenge is ready: slice 100 melons!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("split-weekly-b", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("p"));
	}

	@Test
	public void localNotificationWithoutSplitTestShowsNothingAndWithoutServerShowsItsOwnText() throws Exception
	{
		startGame("player-1");
		app.sendBroadcast(localNotification("no-test"));
		MessagingDriver.await(() -> sent("/message/analytics").size() == 1);
		GameDriver.idle(100);
		assertTrue(notifications().isEmpty());

		server.stop();
		app.sendBroadcast(localNotification("weekly-challenge"));
		MessagingDriver.await(() -> notifications().size() == 1);
		assertEquals("Come back and slice!", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aLocalNotificationNamingNoActivityOfTheAppOpensTheApp() throws Exception
	{
		startGame("player-1");
		app.sendBroadcast(localNotification("weekly-challenge").putExtra(LocalNotificationBroadcastReceiver.ACTIVITY_ON_NOTIFICATION_OPEN, "com.taltatia.mortar.NoSuchActivity"));
		MessagingDriver.await(() -> notifications().size() == 1);
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(FlexionActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void automaticActivityTrackingStartsASessionWithoutTheGame() throws Exception
	{
		Options options = new Options();
		options.appKey = APP_KEY;
		OlAndroidLibrary.init(app, options);
		GameDriver.launch();
		MessagingDriver.await(() -> sent("/0.8/session").size() == 1);
	}
}
