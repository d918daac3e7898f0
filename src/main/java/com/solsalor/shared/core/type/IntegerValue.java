/*
 * Holds an int keyed by an integer id, written and read as a four-byte id followed by a four-byte
 * value. The second-lowest byte of the id (bits 8 to 15) is reserved for an index: both
 * constructors clear it and the three-argument one fills it. The shared ZERO and MINUS_ONE
 * constants use a subclass that refuses decode, so they cannot be overwritten.
 */
package com.solsalor.shared.core.type;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Formatter;

public class IntegerValue implements IMemorisable
{
    /**
     * Id 0 and value 0, so its hash is 31*(31+0)+0 = 961.
     */
    public static final IntegerValue ZERO = new ImmutableIntegerValue(0, 0);

    /**
     * The mask turns id -1 into 0xFFFF00FF, so getId returns -65281 and toString shows
     * IntegerValue{0xFFFF00FF}='-1'.
     */
    public static final IntegerValue MINUS_ONE = new ImmutableIntegerValue(-1, -1);

    private Integer id;
    private Integer value;

    /**
     * Leaves both fields null, so encode fails with NullPointerException until decode has filled
     * them.
     */
    public IntegerValue()
    {

    }

    public IntegerValue(final Integer id, final Integer value)
    {
        // The mask clears bits 8 to 15, dropping any index byte in the given id. A null id fails
        // on unboxing.
        this.id = id & 0xFFFF00FF;
        this.value = value;
    }

    public IntegerValue(final Integer id, final Integer index, final Integer value)
    {
        // Puts the index into the cleared byte: id 0x7 with index 0x2A gives 0x2A07. Index bits
        // above the eighth are ORed into the upper half of the id.
        this.id = (id & 0xFFFF00FF) | index << 8;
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
        // The order must match decode: the int id, then the int value.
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
        // The Formatter's toString returns the formatted text, with the id padded to eight hex
        // digits.
        return getClass().getSimpleName() + "{0x" + formatter.format("%1$08X", id) + "}='" + value + "'";
    }

    @Override public int hashCode()
    {
        final int prime1 = 31;
        int hashCode = 1;
        hashCode = prime1 * hashCode + ((id == null) ? 0 : id.hashCode());
        hashCode = prime1 * hashCode + ((value == null) ? 0 : value.hashCode());
        return hashCode;
    }

    @Override public boolean equals(final Object obj)
    {
        boolean equals = true;
        if (this != obj)
        { // essential optimisation
            // The exact class check means a plain IntegerValue never equals ZERO or MINUS_ONE,
            // even with the same id and value.
            if (obj == null)
                equals = false;
            else if (getClass() != obj.getClass())
                equals = false;
            else
            {
                final IntegerValue other = (IntegerValue) obj;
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

    /**
     * Only decode is disabled; encode still writes the constant.
     */
    static final class ImmutableIntegerValue extends IntegerValue
    {
        ImmutableIntegerValue(final Integer id, final Integer value)
        {
            super(id, value);
        }

        @Override public void decode(final DataInputStream dataInputStream) throws IOException
        {
            throw new UnsupportedOperationException();
        }

        @Override public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Uses the same formula as the base class for non-null fields, since an Integer hashes
            // to its value.
            result = prime * result + getId();
            result = prime * result + getValue().hashCode();
            return result;
        }

        @Override public boolean equals(final Object other)
        {
            boolean result = false;
            // The class is final, so instanceof here accepts exactly this class.
            if (other instanceof ImmutableIntegerValue)
            {
                final Integer otherId = ((ImmutableIntegerValue) other).getId();
                final Integer otherValue = ((ImmutableIntegerValue) other).getValue();
                result = getId().equals(otherId) && getValue().equals(otherValue);
            }
            return result;
        }

    }
}
