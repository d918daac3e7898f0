package com.pribelix.android.sdk.internal.log;

/**
 * A log sink that Logger sends every message to.
 */
public interface CommonLogger {
    void debug(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void verbose(String tag, String message);

    void warning(String tag, String message);
}
