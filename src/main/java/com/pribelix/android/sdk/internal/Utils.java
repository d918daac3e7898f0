/*
 * Static helpers for a linear search under a comparator, for scheduling, repeating and cancelling
 * broadcasts to a receiver class through AlarmManager, and for checking that a receiver class is
 * declared in the app manifest. Every alarm helper builds its PendingIntent through
 * createPendingIntent, so one receiver class maps to one broadcast PendingIntent. Scheduling again
 * for the same class therefore replaces the earlier alarm and its extras, and
 * unregisterDelayedExecution cancels it whatever extras it was given.
 */
package com.pribelix.android.sdk.internal;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Collection;
import java.util.Comparator;

public class Utils {
    /**
     * Returns true at the first element the comparator reports as equal (compare result 0) and
     * stops scanning there; an empty collection gives false, and the raw Comparator receives list
     * elements as its first argument.
     */
    public static boolean collectionContains(Collection<?> list, Object item, Comparator comparator) {
        boolean res = false;
        for (Object o : list) {
            if (comparator.compare(o, item) == 0) {
                res = true;
                break;
            }
        }
        return res;
    }

    public static PendingIntent createPendingIntent(Context context, Class<?> receiverClazz) {
        return createPendingIntent(context, receiverClazz, new Bundle());
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same receiver class return
     * the same PendingIntent, with its extras overwritten by the newest Bundle.
     */
    public static PendingIntent createPendingIntent(Context context, Class<?> receiverClazz, Bundle extras) {
        Intent alarmIntent = new Intent(context, receiverClazz);
        alarmIntent.putExtras(extras);
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void delayExecution(Context context, Class<?> receiverClazz, long delay, Bundle extras) {
        PendingIntent pendingIntent = createPendingIntent(context, receiverClazz, extras);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm on the elapsed-realtime clock that wakes the device; with delay 5000 it
        // fires about five seconds from now, whether or not the device sleeps meanwhile.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                (SystemClock.elapsedRealtime() + delay), pendingIntent);
    }

    public static void delayRepeatingExecution(Context context, Class<?> receiverClazz, long delay, Bundle extras) {
        PendingIntent pendingIntent = createPendingIntent(context, receiverClazz, extras);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay serves as both the first offset and the repeat interval: with delay 60000 the
        // broadcast fires at 60 s, 120 s, 180 s and so on.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                (SystemClock.elapsedRealtime() + delay), delay, pendingIntent);
    }

    public static void unregisterDelayedExecution(Context context, Class<?> receiverClazz) {
        // Extras play no part in Intent equality, so this empty-Bundle PendingIntent matches one
        // created with any extras for the same class.
        PendingIntent pendingIntent = createPendingIntent(context, receiverClazz);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Resolves the Application from any Context, asks PackageManager for this package's declared
     * receivers and reports whether one has exactly the class's fully qualified name; throws
     * NameNotFoundException if the package lookup fails.
     */
    public static boolean validateReceiverInManifest(Context context, Class receiver) throws PackageManager.NameNotFoundException {
        Application app = null;
        if (context instanceof Application) {
            app = (Application) context;
        } else {
            app = (Application) context.getApplicationContext();
        }
        boolean res = false;
        // GET_RECEIVERS is needed for PackageInfo.receivers to be filled in; without it the array
        // stays null.
        ActivityInfo[] receivers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS)
                .receivers;
        // No receivers declared in the manifest
        if (receivers == null) {
            return false;
        }
        String className = receiver.getName();
        for (ActivityInfo receiverInfo : receivers) {
            // Plain string equality, so a match needs the same fully qualified name that
            // ActivityInfo.name holds.
            if(receiverInfo.name.equals(className)) {
                res = true;
                break;
            }
        }
        return res;
    }
}
