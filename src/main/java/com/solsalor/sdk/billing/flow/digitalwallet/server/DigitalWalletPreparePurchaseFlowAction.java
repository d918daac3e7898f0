/*
 * Server request that opens a digital-wallet purchase flow for an internal item id with a
 * developer payload. It also carries the channel and consumer ids that acceptMemory takes from
 * memory. Its fields follow the base sdk name and properties on the stream.
 */
package com.solsalor.sdk.billing.flow.digitalwallet.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DigitalWalletPreparePurchaseFlowAction extends DigitalWalletServerAction implements IMemoryAware {
    public int internalItemId;
    public String developerPayload;

    public int channelId;
    public String consumerId;

    @Override
    public Integer getId() {
        return IId.ACTION_DIGITAL_WALLET_PREPARE_PURCHASE_FLOW;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_78;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // The live channel id is read first. If it is not positive, the cached id is used instead,
        // defaulting to -1, so a value of -1 means neither was set.
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
        // Read with no default, unlike the channel id.
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
    }

    @Override
    protected void encodeChild(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(internalItemId);
        // writeUTF rejects null, so developerPayload and consumerId must be set before encoding.
        // decodeChild reads the four fields in this same order.
        dataOutputStream.writeUTF(developerPayload);

        dataOutputStream.writeInt(channelId);
        dataOutputStream.writeUTF(consumerId);
    }

    @Override
    protected void decodeChild(DataInputStream dataInputStream) throws IOException {
        internalItemId = dataInputStream.readInt();
        developerPayload = dataInputStream.readUTF();

        channelId = dataInputStream.readInt();
        consumerId = dataInputStream.readUTF();
    }
}
