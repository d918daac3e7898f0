package com.pribelix.android.sdk.internal.log;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class AndroidLogger implements CommonLogger {
    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
