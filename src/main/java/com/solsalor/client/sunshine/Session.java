/*
 * Holds flow attributes in a string-keyed map; values are stored as given, and reset removes all
 * of them.
 */
package com.solsalor.client.sunshine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object used for storing session state temporarily (during flow execution).
 *
 */
public class Session {
    private Map<String, Object> sessionState = new HashMap<String, Object>();

    public void setAttribute(String key, Object value) {
        sessionState.put(key, value);
    }

    public Object getAttribute(String key) {
        return sessionState.get(key);
    }

    public List<String> keySet() {
        // Returns a fixed-size snapshot of the keys, unaffected by later attribute changes.
        return Arrays.asList(sessionState.keySet().toArray(new String[sessionState.keySet().size()]));
    }

    public void reset() {
        sessionState.clear();
    }
}
