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

/** G11: push registration and messages from GCM, through the notification back into the game. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void registrationIdReachesTheEngine()
	{
		GameDriver.launch();
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-1"));
		assertTrue(GameDriver.saw("native_PushRegisterSuccess(reg-1)"));
	}

	@Test
	public void registrationIsAskedAgainForTheManifestsSenderWhenGcmWasAway()
	{
		GameDriver.launch();
		Application app = RuntimeEnvironment.getApplication();
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", GCMBaseIntentService.ERROR_SERVICE_NOT_AVAILABLE));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTER, register.getAction());
		assertEquals(app.getString(R.string.gcm_sender_id), register.getStringExtra("sender"));
	}

	@Test
	public void aMessageIsNotifiedAndItsTapHandsThePushToTheEngine()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		Application app = RuntimeEnvironment.getApplication();
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("payload", "Your fruit is ripe").putExtra("id", "m7"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Your fruit is ripe", shadowOf(notification).getContentText().toString());

		game.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertEquals("m7", PushServiceUtilities.lastBundle.getString("id"));
	}

	/** GCM's broadcast, as the system delivers it: the receiver starts the app's GCM service, which handles it. */
	static void deliver(Intent gcm)
	{
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(gcm);
		GameDriver.idle(10);
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}
}
