/*
 * Holds an integer value keyed by an integer id, written and read as two four-byte ints. Unlike
 * the sibling value types, its constructor stores the id without clearing the index byte. It does
 * not override equals or hashCode, so equality is by identity. MINUS_ONE is an anonymous subclass
 * whose decode throws, so the shared constant cannot be overwritten.
 */
package com.solsalor.shared.core.type;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Formatter;

public class IndexerValue implements IMemorisable
{
    public static final IndexerValue MINUS_ONE = new IndexerValue(-1, -1)
    {
        @Override public void decode(final DataInputStream dataInputStream) throws IOException
        {
            throw new UnsupportedOperationException();
        }
    };

    private Integer id;
    private Integer value;

    public IndexerValue()
    {

    }

    public IndexerValue(final Integer id, final Integer value)
    {
        this.id = id;
        this.value = value;
    }

    public Integer getId()
    {
        return id;
    }

    public Integer getValue()
    {
        return value;
    }

    @Override public void encode(final DataOutputStream dataOutputStream) throws IOException
    {
        // Null fields fail here on unboxing, for example after the no-argument constructor when
        // decode has not run.
        dataOutputStream.writeInt(id);
        dataOutputStream.writeInt(value);
    }

    @Override public void decode(final DataInputStream dataInputStream) throws IOException
    {
        id = dataInputStream.readInt();
        value = dataInputStream.readInt();
    }

    @Override public String toString()
    {
        final Formatter formatter = new Formatter();
        return getClass().getSimpleName() + "{0x" + formatter.format("%1$08X", id) + "}='" + value + "'";
    }

}
