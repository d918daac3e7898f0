package com.taltatia.mortar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the alarm that LocalNotificationSender schedules and shows its notification: the title
 * is the "payload" extra, the text the "o" extra. A tap opens the game with these extras, which
 * the game hands to the engine as a push.
 */
public class LocalNotification extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Prefer a dedicated notification icon, fall back to the application icon
		int icon = context.getResources().getIdentifier("icon_notification", "drawable", context.getPackageName());
		if (icon == 0)
		{
			icon = context.getApplicationInfo().icon;
		}

		Intent notificationIntent = new Intent(context, MortarGameActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("com.taltatia.mortar.fromNotification", "false");
		notificationIntent.putExtras(intent);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(icon)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(intent.getStringExtra("payload"))
			.setContentText(intent.getStringExtra("o"))
			.setContentIntent(contentIntent)
			.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, builder.build());
	}
}
