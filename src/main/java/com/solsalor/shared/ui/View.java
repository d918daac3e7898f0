/*
 * Holds one piece of markup with an id, a style id and an external-markup flag, serializes these
 * four fields in a fixed order, and clones as a shallow copy.
 */
package com.solsalor.shared.ui;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Formatter;

public class View implements IMemorisable, Cloneable {

    private Integer id;
    private String markup;
    private Integer viewStyleId;
    private boolean hasExternalMarkup;

    public View() { }

    /**
     * Delegates with hasExternalMarkup false.
     */
    public View(Integer id, String markup, int viewStyleId) {
        this(id, markup, viewStyleId, false);
    }

    /**
     * Null markup is refused with IllegalArgumentException; encode's writeUTF would throw
     * NullPointerException on a null string.
     */
    public View(Integer id, String markup, int viewId, boolean hasExternalMarkup) {
        super();
        if (markup == null) {
            throw new IllegalArgumentException();
        }
        this.id = id;
        this.markup = markup;
        this.viewStyleId = viewId;
        this.hasExternalMarkup = hasExternalMarkup;
    }

    public Integer getId() {
        return id;
    }

    public String getMarkup() {
        return markup;
    }
    
    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public Integer getViewStyleId() {
        return viewStyleId;
    }

    public boolean hasExternalMarkup() {
        return hasExternalMarkup;
    }
    
    public void setExternalMarkup(boolean externalMarkup) {
        hasExternalMarkup = externalMarkup;
    }

    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(id);
        // writeUTF stores a two-byte length before modified UTF-8 bytes, so markup whose encoded
        // form exceeds 65535 bytes makes encode throw UTFDataFormatException.
        dataOutputStream.writeUTF(markup);
        dataOutputStream.writeInt(viewStyleId);
        dataOutputStream.writeBoolean(hasExternalMarkup);
    }

    public void decode(DataInputStream dataInputStream) throws IOException {
        id = dataInputStream.readInt();
        markup = dataInputStream.readUTF();
        viewStyleId = dataInputStream.readInt();
        hasExternalMarkup = dataInputStream.readBoolean();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Prints id as eight hex digits and markup only by length, e.g. id 255, style 7,
        // 3-character markup gives View{0x000000FF/7>>3/false}.
        return getClass().getSimpleName() + "{" +
                "0x" + new Formatter().format("%1$08X", id) + "/" + viewStyleId + ">>" + (markup == null ? "null" : markup.length()) + "/" + hasExternalMarkup +
                '}';
    }
}
