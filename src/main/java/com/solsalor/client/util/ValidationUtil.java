/*
 * Each null check returns its argument, so it can be used inline, and throws
 * IllegalArgumentException on null.
 */
package com.solsalor.client.util;

public class ValidationUtil {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new IllegalArgumentException();
        } else {
            return value;
        }
    }

    /**
     * logErrorMsg becomes the exception's message.
     */
    public static <T> T checkNotNull(T value, String tag, String logErrorMsg) {
        if (value == null) {
            throw new IllegalArgumentException(logErrorMsg);
        } else {
            return value;
        }
    }
}
