package com.taltatia.mortar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.rich.view.RichCardBannerManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.messaging.MessagingServer;

/** Starts the messaging server stand-in and points the SDK at it, with the SDK's and PribeLixManager's statics cleared; waits for answers. */
final class MessagingDriver
{
	/** The app key that the server's data file knows. */
	static final String APP_KEY = "mortar-messaging";

	private static final String[][] PATHS = {
		{ "pushUrl", "/v1/device" }, { "mdnABTestingUrl", "/message/analytics" }, { "feedUrl", "/1.0/feed" },
		{ "tagUrl", "/api" }, { "tagTrackingUpdateUrl", "/api/trackingUpdate" }, { "sessionStartUrl", "/0.8/session" },
		{ "sessionEndUrl", "/0.8/session/end" }, { "appEventUrl", "/0.8/register_app_event" },
		{ "trackingIdUrl", "/0.8/session/tracking_id" }, { "geoFenceUrl", "/geo" }, { "contentServiceUrl", "/content" },
		{ "richInboxCheckStateUrl", "/rich-mail-center-api/check-state" },
		{ "richInboxGetMessageUrl", "/rich-mail-center-api/get-notification" },
		{ "richInboxMarkDeleteUrl", "/rich-mail-center-api/mark-deleted" },
		{ "richInboxMarkReadUrl", "/rich-mail-center-api/mark-read" }, { "configServiceUrl", "" } };

	private MessagingDriver() {}

	static MessagingServer start() throws Exception
	{
		reset();
		MessagingServer server = MessagingServer.start(MessagingServer.DATA_FILE);
		// the SDK sets its endpoints when it first makes its settings: do that first, then point them here
		Settings.getInstance(RuntimeEnvironment.getApplication());
		for (String[] path : PATHS)
			PribelixEndpoints.class.getField(path[0]).set(null, server.url() + path[1]);
		return server;
	}

	/** Clears the statics that outlive a test: the SDK's singletons, PribeLixManager's state, Play services' location requests. */
	static void reset() throws Exception
	{
		for (Class<?> c : new Class<?>[] { OlAndroidLibrary.class, Settings.class, HttpClient.class, ConfigService.class, RichCardBannerManager.class })
			set(c, "instance", null);
		LocationServices.reboot();
		PribeLixManager.s_deviceToken = PribeLixManager.s_bricknetId = PribeLixManager.s_appKey = PribeLixManager.s_pHash = "";
		PribeLixManager.s_registeredResume = PribeLixManager.s_isCurrentlyRegistering = false;
		PribeLixManager.s_hasOptedForRegistration = PribeLixManager.s_trackingIdSet = false;
		PribeLixManager.s_activity = null;
		for (String map : new String[] { "s_cachedTagMap", "s_pendingTags" })
			((Map<?, ?>) get(PribeLixManager.class, map)).clear();
	}

	/** Runs the main looper until the condition holds; the SDK's HTTP answers arrive there from OkHttp's threads. */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	private static Object get(Class<?> c, String name) throws Exception
	{
		return get(c, null, name);
	}

	/** A field of an object (of a class, when static) that the SDK keeps to itself. */
	static Object get(Class<?> c, Object object, String name) throws Exception
	{
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception
	{
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
