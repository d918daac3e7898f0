package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.messaging.MessagingServer;

/** Push registration and messages from GCM, through the notification back into the game. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void theGamesRegistrationReachesTheEngine() throws Exception
	{
		MessagingServer server = MessagingDriver.start();
		try
		{
			GameDriver.launch();
			PribeLixManager.SetAppKey(MessagingDriver.APP_KEY);
			PribeLixManager.SetBricknetId("player-1");
			PribeLixManager.OptInForRegistration();
			// GCM answers with its REGISTRATION broadcast, which the game's receiver hands to its service
			MessagingDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
			handle();
			MessagingDriver.await(() -> server.received("/v1/device").size() == 1);
			assertTrue(GameDriver.saw("native_PushRegisterSuccess(" + server.received("/v1/device").get(0).getString("token") + ")"));
		}
		finally
		{
			server.stop();
			MessagingDriver.reset();
		}
	}

	@Test
	public void registrationIsAskedAgainForTheManifestsSenderWhenGcmWasAway() throws Exception
	{
		GameDriver.launch();
		Application app = RuntimeEnvironment.getApplication();
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", GCMBaseIntentService.ERROR_SERVICE_NOT_AVAILABLE));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTER, register.getAction());
		assertEquals(app.getString(R.string.gcm_sender_id), register.getStringExtra("sender"));
	}

	@Test
	public void aMessageIsNotifiedAndItsTapHandsThePushToTheEngine() throws Exception
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		Application app = RuntimeEnvironment.getApplication();
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("payload", "Your reward is ready").putExtra("id", "m7"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Your reward is ready", shadowOf(notification).getContentText().toString());

		game.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertEquals("m7", PushServiceUtilities.lastBundle.getString("id"));
	}

	/** GCM's broadcast, as the system delivers it: the receiver starts the app's GCM service, which handles it. */
	private static void deliver(Intent gcm) throws Exception
	{
		RuntimeEnvironment.getApplication().sendBroadcast(gcm);
		GameDriver.idle(10);
		handle();
	}

	/** The service that the receiver started, created and handed its intent (Robolectric runs none itself). */
	private static void handle() throws Exception
	{
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Class<? extends GCMIntentService> name = Class.forName(started.getComponent().getClassName()).asSubclass(GCMIntentService.class);
		GCMIntentService service = Robolectric.buildService(name, started).create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}
}
