/*
 * Payload-free action identified by IId.ACTION_TRY_APPLICATION that requires at least V_3_4_0;
 * encode and decode are both empty, so it adds nothing of its own to the stream.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StartFreeTrialAction extends BaseAction {
    @Override
    public Integer getId() {
        return IId.ACTION_TRY_APPLICATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_0;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
    }

    /**
     * Declares the wider exception list of the base signature, though nothing is read.
     */
    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    }
}
