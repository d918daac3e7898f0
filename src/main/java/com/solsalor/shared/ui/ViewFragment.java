package com.solsalor.shared.ui;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A piece of markup kept in memory under its id, for views to include.
 */
public class ViewFragment implements IMemorisable {

    private Integer id;
    private String markup;

    public ViewFragment() { }

    public ViewFragment(Integer id, String markup) {
        this.id = id;
        this.markup = markup;
    }

    public Integer getId() {
        return id;
    }

    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(id);
        dataOutputStream.writeUTF(markup);
    }

    public void decode(DataInputStream dataInputStream) throws IOException {
        id = dataInputStream.readInt();
        markup = dataInputStream.readUTF();
    }
}
