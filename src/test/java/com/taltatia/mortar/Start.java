package com.taltatia.mortar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.LocalizationAction;
import com.solsalor.shared.obbdownloader.ObbDownloaderJsonAction;
import com.solsalor.shared.sunshine.flow.ClientInitAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import server.billing.BillingServer;
import server.messaging.MessagingServer;

/**
 * Starts the app (README: mvn -q test -Dtest=Start): launches the launcher activity with the
 * server stand-ins running and plays it as a player would, printing what each step did and the
 * engine's lines. Not a test: surefire's
 * default patterns leave it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	private int printed = 0;

	@Test
	public void start() throws Exception
	{
		ShadowLog.clear();
		MessagingServer messaging = MessagingDriver.start();
		System.out.println("== messaging server stand-in on " + messaging.url());
		BillingServer billing = GameDriver.startBillingServer(BillingServer.DATA_FILE);
		// The server offers the player a free gift, so that the promotion's screen shows.
		billing.data().getJSONObject("modules").getJSONObject("inappitem-promotion").put("availabilityStatus", "freeItemAvailable");
		System.out.println("== billing server stand-in on " + billing.url());

		Activity launcher = GameDriver.launcher();
		IClientContext client = DefaultClientContext.getInstance();
		step("create, start, resume: the launcher " + launcher.getClass().getSimpleName() + "; client context "
				+ client.getClass().getSimpleName() + " for " + client.getApplicationPackageName()
				+ "; memory read (no memory file: a first run reads the empty memory asset); module flows in order: "
				+ client.getClientModuleService().getMetaFlow());

		String gift = billing.data().getJSONObject("modules").getJSONObject("inappitem-promotion").getString("itemDescription");
		GameDriver.await(() -> GameDriver.shows(launcher, gift));
		printActions(billing);
		File memory = launcher.getFileStreamPath("memory");
		step("memory: the language kept (" + client.getPersistenceService().find("common", String.class, "userLang")
				+ "), persisted encrypted to " + memory.getName() + " (" + memory.length() + " bytes)");
		step("inappitem-promotion: the free gift screen shows \"" + gift + "\"");
		screenshot(launcher, "target/start-screenshot.png");

		GameDriver.views(launcher, Button.class).get(0).performClick();
		ActivityController<MortarGameActivity> game = GameDriver.toGame(launcher);
		GameDriver.stopBillingServer(billing);
		MortarGameActivity activity = game.get();
		step("gift taken; freemium-wrapper and replacement-wrapper each start the game, the launcher finishes: "
				+ activity.getClass().getSimpleName() + " created once (singleTop: the second start reaches it as a new intent), GL view in the container: "
				+ (activity.findViewById(R.id.MortarViewContainer) != null));

		int frames = GameDriver.runToGame(activity);
		step("renderer: surface created, 1280x720, " + frames + " frames until the splash finished and the game stepped");

		PribeLixManager.SetAppKey(MessagingDriver.APP_KEY);
		String config = "/config/application/android/" + MessagingDriver.APP_KEY;
		MessagingDriver.await(() -> messaging.received("/0.8/session").size() == 1 && messaging.received(config).size() == 1);
		step("engine: PribeLixManager.SetAppKey(" + MessagingDriver.APP_KEY + "): the messaging SDK starts; the server got GET "
				+ config + "?" + messaging.received(config).get(0).optString("query") + " and the session start "
				+ messaging.received("/0.8/session").get(0));

		View view = activity.mView.getSurfaceView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 360, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 660, 360, 0));
		step("touch at 640,360");

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		step("key DPAD_CENTER down and up");

		game.windowFocusChanged(false);
		game.windowFocusChanged(true);
		step("focus lost and back");

		game.pause();
		step("pause");
		game.resume();
		GameDriver.renderer(activity).onDrawFrame(GameDriver.GL);
		GameDriver.renderer(activity).onDrawFrame(GameDriver.GL);
		step("resume, two frames");

		LocalNotificationSender.ScheduleLocalNotification(1, "Daily bonus", "50 coins are waiting", 5);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameDriver.idle(10);
		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		step("local notification that the engine scheduled, shown: \"" + shadowOf(shown).getContentTitle() + "\", \"" + shadowOf(shown).getContentText() + "\"");
		game.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
		step("notification tapped");

		game.pause().stop().destroy();
		step("pause, stop, destroy");
		messaging.stop();
		MessagingDriver.reset();
	}

	/** The actions that reached the billing server, with the module flow that sent each. */
	private static void printActions(BillingServer billing)
	{
		for (IAction action : billing.received())
		{
			if (action instanceof ClientInitAction)
				System.out.println("== ClientInitAction to the billing server, module params " + ((ClientInitAction) action).moduleParams.keySet()
						+ "; its reply sets the player's ids, the skin's colours and the default language's texts in memory (SetMemoryAction,"
						+ " SetMemoryMultipleAction), persists it (PersistMemoryAction), and ClientInitSuccessAction gives the modules their configs");
			else if (action instanceof LocalizationAction)
				System.out.println("== language-select: the device's language \"" + ((LocalizationAction) action).languageIsoCode
						+ "\" is one that the server offers; LocalizationAction, answered with its texts and updateSuccess");
			else if (action instanceof ObbDownloaderJsonAction)
				System.out.println("== client-update: no update due; obb-downloader: ObbDownloaderJsonAction, answered with noDownload");
			else
				System.out.println("== " + action.getClass().getSimpleName() + " to the billing server");
		}
	}

	private void step(String what)
	{
		System.out.println("== " + what);
		List<String> lines = GameDriver.engine();
		for (; printed < lines.size(); printed++)
			System.out.println("   engine: " + lines.get(printed));
	}

	private static void screenshot(Activity activity, String path) throws Exception
	{
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot of " + activity.getClass().getSimpleName() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ") in " + path);
	}
}
