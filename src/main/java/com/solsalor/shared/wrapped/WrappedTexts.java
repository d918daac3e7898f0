/*
 * Groups texts by language, keeping languages in insertion order, which is also the order the
 * factory writes them.
 */
package com.solsalor.shared.wrapped;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POJO to hold the list of texts
 */
public class WrappedTexts {

    private static final String NAME = "texts";

    private final Map<String, List<WrappedText>> wrappedTexts = new LinkedHashMap<String, List<WrappedText>>();

    public List<WrappedText> get(String lang) {
        return wrappedTexts.get(lang);
    }

    /**
     * On the first add for a language, the given list itself is stored, so later adds for that
     * language append into it and need it to be mutable.
     */
    public void add(String lang, List<WrappedText> addTexts) {
        List<WrappedText> texts = wrappedTexts.get(lang);
        if (texts == null) {
            wrappedTexts.put(lang, addTexts);
        } else {
            texts.addAll(addTexts);
        }
    }

    /**
     * Read-only view of the map; the lists it holds can still be changed.
     */
    public Map<String, List<WrappedText>> getEntries() {
        return Collections.unmodifiableMap(wrappedTexts);
    }

    public static String name() {
        return NAME;
    }

    @Override
    public String toString() {
        return "WrappedTexts [wrappedTexts=" + wrappedTexts + "]";
    }

}
