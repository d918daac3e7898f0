/*
 * Builds the promotion purchase request from memory plus an item id set by the caller. It
 * serializes consumer id, channel id and item id in that order, and decode reads them back
 * identically even though the fields are declared in a different order.
 */
package com.solsalor.sdk.billing.flow.promotion.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PromotionPurchaseAction extends ServerAction implements IMemoryAware {

    public int channelId;

    public String consumerId;

    /**
     * Not filled by acceptMemory, so it must be set before encode, since writeUTF rejects null.
     */
    public String itemId;

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(consumerId);
        dataOutputStream.writeInt(channelId);
        dataOutputStream.writeUTF(itemId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        consumerId = dataInputStream.readUTF();
        channelId = dataInputStream.readInt();
        itemId = dataInputStream.readUTF();
    }

    @Override
    public Integer getId() {
        return IId.ACTION_PROMOTION_PURCHASE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_85;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
        // Zero means the live channel id is absent or zero, so the cached one is tried. For
        // example, live missing and cached 7 gives 7, and both missing leaves 0.
        if (channelId == 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.ZERO).getValue();
        }

        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
    }

}
