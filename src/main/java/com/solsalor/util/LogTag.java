/*
 * Builds log tags by joining a fixed per-area prefix with a class's simple name; toString gives
 * the prefix alone.
 */
package com.solsalor.util;

public enum LogTag {
    SDK("FlexionSDK-"),
    MEDIATOR("FlexionMED-"),
    ANALYTICS("FlexionAN-"),
    ADS("FlexionADS-"),
    COMMON("FlexionCOM-"),
    SPI("FlexionSPI-"),
    FLOW("FlexionFLOW-"),;

    private final String tag;

    LogTag(final String tag) {
        this.tag = tag;
    }

    public String getTag(final Class<?> klass) {
        return tag + klass.getSimpleName();
    }

    public String getTag(final Object obj) {
        // Uses the runtime class; an anonymous class has an empty simple name and yields just the
        // prefix.
        return tag + obj.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return tag;
    }
}
