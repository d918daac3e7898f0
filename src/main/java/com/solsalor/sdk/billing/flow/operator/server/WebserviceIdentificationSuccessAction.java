/*
 * Carries a webservice identification result: provider id, consumer id, channel id, a raw body and
 * multi-valued headers. Channel and consumer ids come from memory with defaults, while provider
 * id, body and headers are set directly and must be non-null before encode. The wire layout is the
 * three ids, then the body length and its bytes, then the header count and, for each header, its
 * key, value count and values. decode reads exactly this order and rebuilds headers into a new
 * HashMap.
 */
package com.solsalor.sdk.billing.flow.operator.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.server.ServerAction;
import com.solsalor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebserviceIdentificationSuccessAction extends ServerAction implements IMemoryAware {

    public String providerId;
    public String consumerId;
    public int channelId;
    public byte[] body;
    public Map<String, List<String>> headers;

    @Override
    public Integer getId() {
        return IId.ACTION_WEBSERVICE_IDENTIFICATION_SUCCESS_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_93;
    }

    @Override
    public void acceptMemory( IMemory memory ) {
        // Missing entries fall back to IntegerValue.ZERO and StringValue.EMPTY instead of failing.
        channelId = memory.getIntegerValue( IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO ).getValue();
        consumerId = memory.getStringValue( IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY ).getValue();
    }

    @Override
    public void encode(DataOutputStream out) throws IOException {
        out.writeUTF( providerId );
        out.writeUTF( consumerId );
        out.writeInt( channelId );
        out.writeInt( body.length );
        out.write( body );
        // The count comes from the same keySet the loop walks, so it matches the number of entries
        // written.
        out.writeInt( headers.keySet().size() );

        for ( String headerKey : headers.keySet() ) {
            List<String> headerValues = headers.get( headerKey );

            // Null keys and values are written as empty strings. After decode, keys that collide,
            // such as a null key and an empty one, keep only the entry put last.
            out.writeUTF( StringUtil.coerceToEmptyIfNull(headerKey) );
            out.writeInt( headerValues.size() );

            for ( String headerValue : headerValues )
                out.writeUTF( StringUtil.coerceToEmptyIfNull(headerValue) );
        }
    }

    @Override
    public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        providerId = in.readUTF();
        consumerId = in.readUTF();
        channelId = in.readInt();
        int bodyLength = in.readInt();
        body = readBytes( in, bodyLength );

        int headersSize = in.readInt();
        headers = new HashMap<String, List<String>>();

        for ( int index = 0; index < headersSize; ++index ) {
            String currentKey = in.readUTF();
            int currentSize = in.readInt();
            List<String> currentValues = new ArrayList<String>();

            for ( int innerIndex = 0; innerIndex < currentSize; ++innerIndex ) {
                String currentValue = in.readUTF();
                currentValues.add( currentValue );
            }

            headers.put( currentKey, currentValues );
        }
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, looping because read may return fewer
     * bytes than asked. The buffer starts at no more than 8192 and grows only as data arrives. For
     * length 20000 with full reads it takes 8192, 8192, then 3616. Zero yields an empty array, a
     * negative length throws IOException, and end of stream before length bytes throws
     * EOFException.
     */
    private static byte[] readBytes( DataInputStream in, int length ) throws IOException {
        if ( length < 0 )
            throw new IOException( "Negative body length: " + length );

        ByteArrayOutputStream buffer = new ByteArrayOutputStream( Math.min( length, 8192 ) );
        byte[] chunk = new byte[ 8192 ];
        int remaining = length;
        while ( remaining > 0 ) {
            int read = in.read( chunk, 0, Math.min( chunk.length, remaining ) );
            if ( read < 0 )
                throw new EOFException();
            buffer.write( chunk, 0, read );
            remaining -= read;
        }
        return buffer.toByteArray();
    }
}
