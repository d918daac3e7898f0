/*
 * Wraps a TranscodableHashMap under an integer id. It writes the id as four bytes and then lets
 * the map write itself. The class extends TranscodableHashMap, but encode and decode use only the
 * value field, not any entries held by this object.
 */
package com.solsalor.shared.core.type;

import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TranscodableHashMapValue extends TranscodableHashMap implements IMemorisable
{
    private Integer id;
    private TranscodableHashMap value;

    public TranscodableHashMapValue()
    {

    }

    public TranscodableHashMapValue(final Integer id, final TranscodableHashMap value)
    {
        super();
        this.id = id;
        this.value = value;
    }

    public Integer getId()
    {
        return id;
    }

    public TranscodableHashMap getValue()
    {
        return value;
    }

    @Override public void encode(final DataOutputStream dataOutputStream) throws IOException
    {
        // A null id or value fails here, for example after the no-argument constructor when decode
        // has not run.
        dataOutputStream.writeInt(id);
        value.encode(dataOutputStream);
    }

    @Override public void decode(final DataInputStream dataInputStream) throws IOException
    {
        id = dataInputStream.readInt();
        // A fresh map replaces the previous value, so decoding never merges into old entries.
        value = new TranscodableHashMap();
        value.decode(dataInputStream);
    }

    @Override
    public String toString()
    {
      return "TranscodableHashMapValue [id=" + id + ", value=" + value + "]";
    }
}
