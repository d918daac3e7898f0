package com.solsalor.client;

import android.util.Log;

/**
 * Debug mode is on while the client's log tag is loggable at DEBUG level
 * (adb shell setprop log.tag.FlexionACS DEBUG).
 */
public final class DebugMode {

    private static final String TAG = "FlexionACS";

    public static boolean isOn() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    private DebugMode() {}
}
