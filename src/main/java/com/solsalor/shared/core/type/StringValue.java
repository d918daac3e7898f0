/*
 * Holds a string keyed by an integer id, written as a four-byte id, a four-byte count of UTF-8
 * bytes and then the bytes. Both constructors turn a null value into the empty string. decode
 * rebuilds the string through readContent, which reads the declared count in bounded chunks. EMPTY
 * uses a subclass that refuses decode, so the shared constant cannot be overwritten.
 */
package com.solsalor.shared.core.type;

import com.solsalor.shared.IMemorisable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Formatter;

public class StringValue implements IMemorisable
{
    public static final StringValue EMPTY = new ImmutableStringValue(0, "");

    private Integer id;
    private String value;

    public StringValue()
    {

    }

    public StringValue(final Integer id, final String value)
    {
        this.id = id;
        // Null becomes empty, so encode never meets a null value after either constructor. The id
        // is stored without masking.
        this.value = value == null ? "" : value;
    }

    public StringValue(final Integer id, final Integer index, final String value)
    {
        // For example, id 0x20 with index 1 gives 0x0120. Index bits above the eighth are ORed
        // into the upper half of the id.
        this.id = (id & 0xFFFF00FF) | index << 8;
        this.value = value == null ? "" : value;
    }

    public Integer getId()
    {
        return id;
    }

    public String getValue()
    {
        return value;
    }

    @Override public void encode(final DataOutputStream dataOutputStream) throws IOException
    {
        dataOutputStream.writeInt(id);
        // The count is in bytes, not chars, so a single é writes a length of 2.
        final byte[] bytes = value.getBytes("UTF-8");
        dataOutputStream.writeInt(bytes.length);
        dataOutputStream.write(bytes);
    }

    @Override public void decode(final DataInputStream dataInputStream) throws IOException
    {
        id = dataInputStream.readInt();
        // The count comes from the stream and is checked in readContent before anything is
        // allocated.
        final int contentSize = dataInputStream.readInt();
        final byte[] newContent = readContent(dataInputStream, contentSize);
        // This String constructor replaces malformed UTF-8 rather than rejecting it.
        value = new String(newContent, "UTF-8");
    }

    private static byte[] readContent(final DataInputStream dataInputStream, final int contentSize) throws IOException
    {
        // A negative count can only come from corrupt input, so it is rejected with an
        // IOException.
        if (contentSize < 0)
            throw new IOException("Invalid content size: " + contentSize);
        // The buffer is capped at 8192 bytes, so a large declared count allocates nothing up
        // front. A count of 0 gives an empty buffer, skips the loop and returns an empty array.
        final byte[] buffer = new byte[Math.min(contentSize, 8192)];
        final ByteArrayOutputStream content = new ByteArrayOutputStream(buffer.length);
        int remaining = contentSize;
        while (remaining > 0)
        {
            // read may return fewer bytes than asked, so the loop keeps going. A count of 20000
            // needs reads of at most 8192, 8192 and 3616 bytes.
            final int read = dataInputStream.read(buffer, 0, Math.min(buffer.length, remaining));
            // The stream ended before the declared count was reached.
            if (read < 0)
                throw new EOFException();
            content.write(buffer, 0, read);
            remaining -= read;
        }
        return content.toByteArray();
    }

    @Override
    public String toString() {
        final Formatter formatter = new Formatter();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + "{");
        sb.append("0x" + formatter.format("%1$08X", id) + "}=");
        sb.append("'");
        // Values longer than 100 chars are cut. A 250-char value shows its first 100 chars, then
        // ...'(250 chars).
        if (value != null && value.length() > 100){
            sb.append(value.substring(0, 100) + "...");
            sb.append("'(" + value.length() + " chars)");
        }
        else{
            // After the no-argument constructor the value is null, and it prints as null'.
            sb.append(value + "'");
        }
        return sb.toString();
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
            // The exact class check means a plain StringValue never equals EMPTY, even with id 0
            // and an empty value.
            if (obj == null)
                equals = false;
            else if (getClass() != obj.getClass())
                equals = false;
            else
            {
                final StringValue other = (StringValue) obj;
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
    static final class ImmutableStringValue extends StringValue
    {
        ImmutableStringValue(final Integer id, final String value)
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
            // For EMPTY this gives 31*(31+0)+0 = 961, since the empty string hashes to 0.
            result = prime * result + getId();
            result = prime * result + getValue().hashCode();
            return result;
        }

        @Override public boolean equals(final Object other)
        {
            boolean result = false;
            // The class is final, so instanceof here accepts exactly this class.
            if (other instanceof ImmutableStringValue)
            {
                final Integer otherId = ((ImmutableStringValue) other).getId();
                final String otherValue = ((ImmutableStringValue) other).getValue();
                result = getId().equals(otherId) && getValue().equals(otherValue);
            }
            return result;
        }

    }
}
