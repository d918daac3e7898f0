/*
 * Holds one WrappedSkin; the JSON factory in this package fills it when parsing and reads it when
 * serializing.
 */
package com.solsalor.shared.wrapped;

/**
 * POJO to hold wrapped data
 */
public class WrappedData {

    private WrappedSkin skin;

    public WrappedSkin getSkin() {
        return skin;
    }

    public void setSkin(WrappedSkin skin) {
        this.skin = skin;
    }

    @Override
    public String toString() {
        return "WrappedData [skin=" + skin + "]";
    }

}
