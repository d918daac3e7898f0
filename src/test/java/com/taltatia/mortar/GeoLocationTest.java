package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.Options;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.messaging.MessagingServer;

/** The messaging SDK's geo location and geofencing for an app that turns it on, with Play services' stand-in as the device. */
@RunWith(RobolectricTestRunner.class)
public class GeoLocationTest
{
	private static final String REGIONS = "/geo/" + MessagingDriver.APP_KEY + "/player-1/geo/regions";
	/* outside both regions of the data file, and in each of them */
	private static final double[] STREET = { 51.5100, -0.1300 };
	private static final double[] MELON_MARKET = { 51.5007, -0.1246 };
	private static final double[] MARKET_STALL = { 51.5033, -0.1196 };

	private MessagingServer server;
	private Application app;
	private double drift = 0;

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

	private void init(String appKey)
	{
		Options options = new Options();
		options.appKey = appKey;
		options.trackingId = "player-1";
		options.locationUpdatesEnabled = true;
		OlAndroidLibrary.init(app, options);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A second later, the device gets a fix there (a few centimetres apart each time, as fixes are). */
	private void fix(double[] place)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location location = new Location("fused");
		location.setLatitude(place[0] + (drift += 0.0000001));
		location.setLongitude(place[1]);
		location.setAccuracy(20);
		LocationServices.FusedLocationApi.setLocation(location);
	}

	private int feeds()
	{
		return server.received("/1.0/feed").size();
	}

	private SharedPreferences transitions()
	{
		return app.getSharedPreferences("GEOFENCE_TRANSITION_STATE_FILE", Context.MODE_PRIVATE);
	}

	private SharedPreferences locationData()
	{
		return app.getSharedPreferences("OL_Location_Data", Context.MODE_PRIVATE);
	}

	private void awaitRegions() throws Exception
	{
		MessagingDriver.await(() -> locationData().contains("GeoRegionsKey"));
	}

	@Test
	public void fixesFetchTheGeofencesNearbyAndArePostedToTheFeed() throws Exception
	{
		init(MessagingDriver.APP_KEY);
		fix(MELON_MARKET);
		MessagingDriver.await(() -> server.received(REGIONS).size() == 1);
		assertTrue(server.received(REGIONS).get(0).getString("query").matches("latitude=51.50070\\d*&longitude=-0.1246&max=20"));
		awaitRegions();

		fix(MELON_MARKET);
		MessagingDriver.await(() -> feeds() == 1);
		JSONObject feed = server.received("/1.0/feed").get(0);
		assertEquals(51.5007, feed.getDouble("latitude"), 0.0001);
		assertEquals("player-1", feed.getString("trackingid"));
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, transitions().getInt("melon-marketTransitionType", 0));
		assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, transitions().getInt("market-stallTransitionType", Geofence.GEOFENCE_TRANSITION_EXIT));
	}

	@Test
	public void enteringAGeofencePollsTheGpsAndTheAlarmPollsAgain() throws Exception
	{
		init(MessagingDriver.APP_KEY);
		fix(STREET);
		awaitRegions();
		fix(STREET);
		MessagingDriver.await(() -> feeds() == 1);

		LocationServices.GeofencingApi.setTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "market-stall");
		fix(MARKET_STALL);
		MessagingDriver.await(() -> feeds() == 2);
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, transitions().getInt("market-stallTransitionType", 0));
		assertEquals(51.5033, server.received("/1.0/feed").get(1).getDouble("latitude"), 0.0001);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm poll = alarms.peekNextScheduledAlarm();
		assertEquals(60000, poll.interval);
		assertEquals(SystemClock.elapsedRealtime() + 60000, poll.triggerAtTime);
		alarms.fireAlarm(poll);
		// the first fix may go to the significant location updates, which the move renewed
		fix(MARKET_STALL);
		fix(MARKET_STALL);
		MessagingDriver.await(() -> feeds() == 3);
		// the next poll backs off
		assertEquals(300000, alarms.peekNextScheduledAlarm().interval);
	}

	@Test
	public void theLastGpsRequestThatTheDayAllowsIsMade() throws Exception
	{
		init(MessagingDriver.APP_KEY);
		fix(STREET);
		awaitRegions();
		fix(STREET);
		MessagingDriver.await(() -> feeds() == 1);

		// the server allows 20 a day, and 19 were made today
		locationData().edit()
				.putInt("ScheduledPollTimeKey", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).putInt("CurrentPollNumberKey", 19).commit();
		LocationServices.GeofencingApi.setTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "market-stall");
		fix(MARKET_STALL);
		MessagingDriver.await(() -> feeds() == 2);
		assertEquals(20, locationData().getInt("CurrentPollNumberKey", 0));
	}

	@Test
	public void aFixInOneGeofenceEntersItAndLeavesTheOther() throws Exception
	{
		init(MessagingDriver.APP_KEY);
		fix(STREET);
		awaitRegions();
		// the player was at the melon market an hour ago
		transitions().edit().putInt("melon-marketTransitionType", Geofence.GEOFENCE_TRANSITION_ENTER)
				.putLong("melon-marketTransitionTime", System.currentTimeMillis() - 3600000).commit();

		fix(MARKET_STALL);
		MessagingDriver.await(() -> feeds() == 1);
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, transitions().getInt("market-stallTransitionType", 0));
		assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, transitions().getInt("melon-marketTransitionType", 0));
	}

	@Test
	public void bootRestoresTheSignificantLocationUpdates() throws Exception
	{
		init(MessagingDriver.APP_KEY);
		LocationServices.reboot();
		fix(STREET);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.received(REGIONS).size());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		fix(STREET);
		MessagingDriver.await(() -> server.received(REGIONS).size() == 1);
	}

	@Test
	public void aGeofenceRequestThatFailsIsTriedOnceMore() throws Exception
	{
		init("unknown-app");
		fix(STREET);
		String regions = "/geo/unknown-app/player-1/geo/regions";
		MessagingDriver.await(() -> server.received(regions).size() == 2);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, server.received(regions).size());
	}
}
