package com.pribelix.android.sdk.internal.settings;

public class Validation {
    /**
     * The server holds the key's length rule, so any non-empty key is taken.
     */
    public static boolean isValidAppKey(String appKey) {
        return appKey != null && appKey.length() > 0;
    }
}
