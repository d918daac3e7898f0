/*
 * Holds one shared Appender instance, reachable only through getInstance because the constructor
 * is private.
 */
package com.solsalor.client.clogger.appender;

import com.solsalor.client.clogger.core.Loggable;

public class GsonAppender implements Appender {

    private static final Appender INSTANCE = new GsonAppender() {};

    private GsonAppender() {}

    public static Appender getInstance() {
        return INSTANCE;
    }

    @Override
    public void log(Loggable event) {

    }

}
