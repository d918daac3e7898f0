/*
 * Carries a set of active SDK names. encode writes a count and then each name as a UTF string, and
 * decode reads the count and then that many names back.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SetSdkAvailabilityCacheAction extends BaseAction {

    public Set<String> activeSdks;

    @Override
    public Integer getId() {
        return IId.ACTION_SET_SDK_AVAILABILITY_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_3;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // A null set is sent as count 0, so it decodes as an empty set rather than null.
        int numOfAvailableSdks = activeSdks == null ? 0 : activeSdks.size();
        dataOutputStream.writeInt(numOfAvailableSdks);
        if (numOfAvailableSdks > 0) {
            for (final String sdk : activeSdks) {
                dataOutputStream.writeUTF(sdk);
            }
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // The set is always recreated before reading, so earlier contents are discarded and
        // duplicate names from the stream collapse into one entry.
        this.activeSdks = new HashSet<String>();

        int numberOfSdks = dataInputStream.readInt();
        for (int i = 0; i < numberOfSdks; i++) {
            String providerName = dataInputStream.readUTF();
            this.activeSdks.add(providerName);
        }
    }

}
