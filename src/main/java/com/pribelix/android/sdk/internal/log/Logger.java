/*
 * Sends SDK log messages out to every registered CommonLogger. Each level method checks its public
 * enable flag and then passes the message, with a fixed tag, to each logger in the order they were
 * registered. The static initializer registers AndroidLogger, so platform logging is active from
 * first use. registerLogger accepts a class that declares CommonLogger, rejects repeats and
 * creates the logger through its no-argument constructor.
 */
package com.pribelix.android.sdk.internal.log;

import java.util.ArrayList;
import java.util.List;

/**
 * All SDK logging is routed through here to the registered loggers.
 */

public class Logger {
    /**
     * Static list shared by all callers. registerLogger adds to it and nothing here removes from
     * it.
     */
    private static List<CommonLogger> loggers = new ArrayList<CommonLogger>();
    /**
     * These flags are checked on every call, so clearing one silences that level for all loggers
     * at once.
     */
    public static boolean errorLogEnabled = true;
    public static boolean infoLogEnabled = true;
    public static boolean debugLogEnabled = true;
    public static boolean warningLogEnabled = true;
    public static boolean verboseLogEnabled = true;

    static {
        registerLogger(AndroidLogger.class);
    }

    public static void d(String message) {
        if (debugLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.debug("Example-SDK", message);
            }
        }
    }

    public static void e(String message) {
        if (errorLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.error("Example-SDK", message);
            }
        }
    }

    public static void e(String message, Throwable throwable) {
        if (errorLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.error("Example-SDK", message, throwable);
            }
        }
    }
    public static void i(String message) {
        if (infoLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.info("Example-SDK", message);
            }
        }
    }

    /**
     * Only interfaces declared directly on loggerClass are checked, and they are compared by name.
     * A class that gets CommonLogger only through a superclass therefore fails the check.
     */
    public static void registerLogger(Class loggerClass) {
        boolean implementsCommonLogger = false;
        for (Class interfaceClass : loggerClass.getInterfaces()) {
            if (interfaceClass.getName().equals(CommonLogger.class.getName())) {
                implementsCommonLogger = true;
            }
        }

        if (implementsCommonLogger == false) {
            throw new RuntimeException("Can only register loggers implementing CommonLogger interface");
        }

        // Rejects loggerClass when a registered logger's class is the same as it or a supertype of
        // it.
        for (CommonLogger logger : loggers) {
            if (logger.getClass().isAssignableFrom(loggerClass)) {
                throw new RuntimeException("Logger already registered.");
            }
        }

        // Needs an accessible no-argument constructor. If creation fails, the stack trace is
        // printed and the logger is left out, with no exception thrown.
        try {
            loggers.add((CommonLogger) loggerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String message) {
        if (verboseLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.verbose("Example-SDK", message);
            }
        }
    }

    public static void w(String message) {
        if (warningLogEnabled) {
            for (CommonLogger logger : loggers) {
                logger.warning("Example-SDK", message);
            }
        }
    }
}
