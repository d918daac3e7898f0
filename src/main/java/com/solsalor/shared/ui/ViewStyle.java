/*
 * Pairs a style id with a CSS string and serializes them as an int followed by a modified UTF-8
 * string; toString shows only the CSS length.
 */
package com.solsalor.shared.ui;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ViewStyle implements IMemorisable {

    private Integer id;
    private String css;

    public ViewStyle() { }
    public ViewStyle(Integer id, String css) {
        this.id = id;
        this.css = css;
    }

    public Integer getId() {
        return id;
    }

    public String getCss() {
        return css;
    }

    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(id);
        // writeUTF throws NullPointerException for null css and UTFDataFormatException when its
        // encoded form exceeds 65535 bytes; the constructor accepts null.
        dataOutputStream.writeUTF(css);
    }

    public void decode(DataInputStream dataInputStream) throws IOException {
        id = dataInputStream.readInt();
        css = dataInputStream.readUTF();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + ">>" + (css == null ? "null" : css.length()) + '}';
    }
}
