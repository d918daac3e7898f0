package com.solsalor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL related utility methods
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * Gives "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8. A null value is sent empty.
     */
    public static String urlEncodeUtf8(final Map<String, String> parameters) {
        final StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=');
                query.append(URLEncoder.encode(StringUtil.coerceToEmptyIfNull(parameter.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
