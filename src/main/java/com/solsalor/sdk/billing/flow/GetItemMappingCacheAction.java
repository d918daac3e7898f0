/*
 * Server request for the item mapping cache of a channel. It sends the channel id and the names of
 * the active sdks. acceptMemory supplies the channel id, falling back to a cached value; the
 * caller sets activeSdks. The set travels as a count followed by that many strings. decode always
 * rebuilds it as a HashSet, so iteration order is not kept across the wire.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GetItemMappingCacheAction extends ServerAction implements IMemoryAware {
    
    public int channelId;
    public Set<String> activeSdks;
    
    @Override
    public Integer getId() {
        return IId.ACTION_GET_ITEM_MAPPING_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_8;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
        // Covers both the -1 default and a stored 0; the cached lookup can still return -1.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }    
    }

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeInt(channelId);
        // A null set is sent as count 0, so the receiver gets an empty set rather than null.
        int numberOfSdks = 0;
        if (activeSdks != null) {
            numberOfSdks = activeSdks.size();
        }
        dos.writeInt(numberOfSdks);
        if (numberOfSdks > 0) {
            for (String sdk : activeSdks) {
                dos.writeUTF(sdk);
            }
        }
        
    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        channelId = dis.readInt();
        activeSdks = new HashSet<String>();
        int numberOfSdks = dis.readInt();
        // Reads exactly as many strings as the count says, e.g. count 2 followed by two names; a
        // count of 0 leaves an empty set.
        for (int i = 0; i < numberOfSdks; i++) {
            String providerName = dis.readUTF();
            activeSdks.add(providerName);
        }
    }
}
