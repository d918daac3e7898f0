/*
 * Holds the texts of a skin and supplies the JSON key under which the factory nests them.
 */
package com.solsalor.shared.wrapped;

/**
 * POJO to hold wrapped skin
 */
public class WrappedSkin {

    private static final String NAME = "skin";

    private WrappedTexts wrappedTexts;

    public WrappedTexts getTexts() {
        return wrappedTexts;
    }

    public void setTexts(WrappedTexts wrappedTexts) {
        this.wrappedTexts = wrappedTexts;
    }

    /**
     * Returns "skin", the key used for this object in the JSON form.
     */
    public static String name() {
        return NAME;
    }

    @Override
    public String toString() {
        return "WrappedSkin [wrappedTexts=" + wrappedTexts + "]";
    }

}
