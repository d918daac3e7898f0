package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The engine schedules a notification; it shows when due, and its tap hands the payload to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
	@Test
	public void aDueNotificationShowsAndItsTapReachesTheEngine()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		long now = System.currentTimeMillis();
		LocalNotificationSender.ScheduleLocalNotification(3, "Daily bonus", "50 coins are waiting", 60);
		ShadowAlarmManager alarms = alarms();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= now + 60000);

		alarms.fireAlarm(alarm);
		GameDriver.idle(10);
		Notification shown = shadowOf(notifications()).getNotification(0);
		assertEquals("Daily bonus", shadowOf(shown).getContentTitle().toString());
		assertEquals("50 coins are waiting", shadowOf(shown).getContentText().toString());
		assertEquals(R.drawable.icon_notification, shown.getSmallIcon().getResId());

		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MortarGameActivity.class.getName(), tap.getComponent().getClassName());
		game.newIntent(tap);
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertEquals("50 coins are waiting", PushServiceUtilities.lastBundle.getString("o"));
	}

	@Test
	public void aTapWhileTheGameIsClosedReachesTheEngineAtItsStart() throws Exception
	{
		GameDriver.launch().pause().stop().destroy();
		LocalNotificationSender.ScheduleLocalNotification(4, "Come back", "Your dojo misses you", 1);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		GameDriver.idle(10);
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();

		MortarGameActivity activity = Robolectric.buildActivity(MortarGameActivity.class, tap).setup().get();
		GameDriver.runToGame(activity);
		assertTrue(GameDriver.saw("native_PushReceived(false)"));
		assertEquals("Come back", PushServiceUtilities.lastBundle.getString("payload"));
	}

	@Test
	public void cancelRemovesOnlyThatNotification()
	{
		GameDriver.launch();
		LocalNotificationSender.ScheduleLocalNotification(1, "One", "first", 60);
		LocalNotificationSender.ScheduleLocalNotification(2, "Two", "second", 60);
		LocalNotificationSender.CancelNotification(1);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals("Two", shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("payload"));
	}

	private static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) MortarApplication.getContext().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notifications()
	{
		return (NotificationManager) MortarApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
