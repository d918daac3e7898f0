/*
 * Static entry point for logging: it rejects a null event with IllegalArgumentException and passes
 * every other event to the one shared appender from GsonAppender.
 */
package com.solsalor.client.clogger.core;

import com.solsalor.client.clogger.appender.Appender;
import com.solsalor.client.clogger.appender.GsonAppender;

public class CLogger {

    private static final Appender APPENDER = GsonAppender.getInstance();

    public static void log(Loggable event) {

        if (event == null) {
            throw new IllegalArgumentException("Logging event can not be null.");
        }

        APPENDER.log(event);
    }

    private CLogger() {}
}
