package com.solsalor.util;

import java.util.Base64;

/**
 * Base64 with the URL and file name safe alphabet ("-" and "_" in place of "+" and "/").
 */
public final class UrlSafeBase64 {

    private UrlSafeBase64() {
    }

    public static String encode(final byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    public static byte[] decode(final String string) {
        return Base64.getUrlDecoder().decode(string);
    }
}
