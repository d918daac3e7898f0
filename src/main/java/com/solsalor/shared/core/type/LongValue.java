/*
 * Holds a long keyed by an integer id, written and read as a four-byte id followed by an
 * eight-byte value. The two-argument constructor stores the id as given. The three-argument one
 * clears bits 8 to 15 and puts the index there. ZERO is an anonymous subclass whose decode throws,
 * so the shared constant cannot be overwritten.
 */
package com.solsalor.shared.core.type;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LongValue implements IMemorisable
{
    /**
     * As an anonymous subclass, ZERO has its own runtime class, so the class check in equals makes
     * it unequal to new LongValue(0, 0L), although the two hash alike.
     */
    public static final LongValue ZERO = new LongValue(0, 0l)
    {
        @Override public void decode(final DataInputStream dataInputStream) throws IOException
        {
            throw new UnsupportedOperationException();
        }
    };

    private Integer id;
    private Long value;

    public LongValue()
    {

    }

    public LongValue(final Integer id, final Long value)
    {
        // Unlike IntegerValue, nothing is masked here, so id 0x0500 keeps its index byte.
        this.id = id;
        this.value = value;
    }

    public LongValue(final Integer id, final Integer index, final Long value)
    {
        // For example, id 0x10 with index 3 gives 0x0310. A null id or index fails on unboxing.
        this.id = (id & 0xFFFF00FF) | index << 8;
        this.value = value;
    }

    public Integer getId()
    {
        return id;
    }

    public Long getValue()
    {
        return value;
    }

    @Override public void encode(final DataOutputStream dataOutputStream) throws IOException
    {
        dataOutputStream.writeInt(id);
        // Twelve bytes in all. Null fields, left by the no-argument constructor, fail here on
        // unboxing.
        dataOutputStream.writeLong(value);
    }

    @Override public void decode(final DataInputStream dataInputStream) throws IOException
    {
        id = dataInputStream.readInt();
        value = dataInputStream.readLong();
    }

    @Override public String toString()
    {
        // Prints the id in decimal rather than hex, for example LongValue{16}='42'.
        return getClass().getSimpleName() + "{" + id + "}='" + value + "'";
    }

    @Override public int hashCode()
    {
      final int prime2 = 31;
      int hashCode = 1;
      hashCode = prime2 * hashCode + ((id == null) ? 0 : id.hashCode());
      hashCode = prime2 * hashCode + ((value == null) ? 0 : value.hashCode());
      return hashCode;
    }

    @Override public boolean equals(final Object obj)
    {
        boolean equals = true;
        if (this != obj)
        { // essential optimisation
            if (obj == null)
                equals = false;
            else if (getClass() != obj.getClass())
                equals = false;
            else
            {
                // The exact class check means two objects are equal only when both runtime classes
                // match and both id and value compare equal.
                final LongValue other = (LongValue) obj;
                if (id == null)
                { // null-safe check
                    if (other.id != null)
                        return false;
                }
                else if (!id.equals(other.id))
                    return false;
                if (value == null)
                { // null-safe check
                    if (other.value != null)
                        equals = false;
                }
                else if (!value.equals(other.value))
                    equals = false;
            }
        }
        return equals;
    }
}
