/*
 * Server action that carries a consumer id and a channel id. acceptMemory fills both from the
 * shared memory store, and encode and decode then carry them as a UTF string followed by an int,
 * in that order. Its minimum product version is V_3_4_94.
 */
package com.solsalor.sdk.billing.flow.operator.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CheckMoIdentificationStatusAction extends ServerAction implements IMemoryAware {

    public String  consumerId;
    /**
     * Boxed Integer: encode unboxes it for writeInt, so a null value throws NullPointerException
     * there.
     */
    public Integer channelId;

    public CheckMoIdentificationStatusAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_CHECK_MO_IDENTIFICATION_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_94;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // Both lookups pass no default value, so their behaviour when a key is absent depends on
        // IMemory. There is no fallback to a cached channel id here.
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        // The order, string then int, must match decode.
        output.writeUTF(consumerId);
        output.writeInt(channelId);
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        consumerId = input.readUTF();
        channelId = input.readInt();
    }

}
