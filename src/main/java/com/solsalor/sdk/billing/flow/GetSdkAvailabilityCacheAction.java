/*
 * Builds a per-channel request for the SDK availability cache. acceptMemory must run before encode
 * so that channelId is filled in. encode writes the channel id, then a count, then one UTF string
 * per SDK name. decode reads the same layout back into a fresh set.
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

public class GetSdkAvailabilityCacheAction extends ServerAction implements IMemoryAware {

    public Set<String> availableSdks;
    public int channelId;

    @Override
    public Integer getId() {
        return IId.ACTION_GET_SDK_AVAILABILITY_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_3;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // channel id from memory or, if not set, the cached one
        this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
        // A missing id comes back as -1 through the MINUS_ONE default, and 0 also counts as unset.
        // For example, primary 0 and cached 12 gives 12, while both ids missing leaves -1.
        if (this.channelId <= 0) {
            this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.channelId);

        // A null set is sent as count 0 with no strings after it, so the receiver decodes an empty
        // set.
        int numOfAvailableSdks = availableSdks == null ? 0 : availableSdks.size();
        dataOutputStream.writeInt(numOfAvailableSdks);
        if (numOfAvailableSdks > 0) {
            for (final String entry : availableSdks) {
                dataOutputStream.writeUTF(entry);
            }
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        this.channelId = dataInputStream.readInt();
        // decode always builds a new set, so availableSdks is never null afterwards, and repeated
        // names collapse into one entry.
        this.availableSdks = new HashSet<String>();

        int numberOfSdks = dataInputStream.readInt();
        for (int i = 0; i < numberOfSdks; i++) {
            String providerName = dataInputStream.readUTF();
            this.availableSdks.add(providerName);
        }
    }

}
