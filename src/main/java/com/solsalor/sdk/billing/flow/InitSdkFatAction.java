/*
 * Reuses UpdateCacheAction's memory handling and encoding unchanged, and differs from it only in
 * its id and in decode. decode first reads the superclass payload. For peers older than V_3_4_21
 * it then reads a trailing count and that many UTF names into the inherited sdks field.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ITimeLimited;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * This class fetches information that is necessary for communicating with Payment Providers SDKs.
 */
public class InitSdkFatAction extends UpdateCacheAction implements ITimeLimited {

    @Override
    public final Integer getId() {
        return IId.ACTION_INIT_SDK_FAT_ACTION;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        super.acceptMemory(memory);
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        super.encode(dataOutputStream);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);

        // This block must follow super.decode because the list comes after the superclass payload.
        // It replaces sdks with a new set rather than adding to whatever sdks held before.
        if (getContext().getProductVersion().isLowerThan(ProductVersion.V_3_4_21)) {
            // versions below V_3_4_21 append the list of sdks here
            sdks = new HashSet<String>();
            final int numberOfSdks = dataInputStream.readInt();
            for (int i = 0; i < numberOfSdks; i++) {
                String providerName = dataInputStream.readUTF();
                sdks.add(providerName);
            }
        }
    }

}
