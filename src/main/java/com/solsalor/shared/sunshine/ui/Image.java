package com.solsalor.shared.sunshine.ui;

/**
 * Image bytes of a skin. EMPTY stands for "no image" and is compared by identity.
 */
public class Image {

    public static final Image EMPTY = new Image(new byte[0]);

    private final byte[] data;

    public Image(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
