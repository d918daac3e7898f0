package com.solsalor.client.clogger.core;

/**
 * Marks an event that CLogger can log.
 */
public interface Loggable {
}
