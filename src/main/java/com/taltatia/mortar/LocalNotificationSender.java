/*
 * Schedules and cancels wall-clock alarms that send a broadcast to LocalNotification, with the
 * notification id used as the PendingIntent request code. Cancelling builds an intent with the
 * same target and id; since extras are not part of PendingIntent matching, it finds the alarm set
 * by ScheduleLocalNotification.
 */
package com.taltatia.mortar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

class LocalNotificationSender {
	public static void ScheduleLocalNotification(int NotificionID, String title, String message, int waitTime) {
		Calendar cal = Calendar.getInstance();
		// waitTime is in seconds from now, so 60 fires one minute after the call. RTC_WAKEUP can
		// wake the device at that time.
		cal.add(Calendar.SECOND, waitTime);
		Log.d("Creating", "" + waitTime);
		Intent intent = new Intent(MortarApplication.getContext(), LocalNotification.class);
		intent.putExtra("payload", title);
		intent.putExtra("o", message);
		// FLAG_UPDATE_CURRENT with the same id replaces the extras of an existing pending intent,
		// so scheduling an id again replaces its earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MortarApplication.getContext(), NotificionID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) MortarApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);		
	}
	
	public static void CancelNotification(int NotificationID) {
		Intent intent = new Intent(MortarApplication.getContext(), LocalNotification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MortarApplication.getContext(), NotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) MortarApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
