package com.solsalor.client.clogger.appender;

import com.solsalor.client.clogger.core.Loggable;

/**
 * Where CLogger writes its events.
 */
public interface Appender {

    void log(Loggable event);
}
