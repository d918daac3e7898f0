/*
 * Server action carrying a provider id, consumer id, channel id and a list of signed store
 * purchases, written and read over Data streams in one shared field order. acceptMemory sets the
 * channel and consumer ids from IMemory but never providerId, so the caller must assign
 * providerId, and fill purchaseDataList, before encode.
 */
package com.solsalor.shared.flow.server.store;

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
import java.util.ArrayList;
import java.util.List;

public class DeliverSignedStorePurchasesAction extends ServerAction implements IMemoryAware {

    public String providerId;
    public String consumerId;
    public int channelId;

    public List<TranscodableStorePurchase> purchaseDataList = new ArrayList<TranscodableStorePurchase>(1);

    @Override
    public Integer getId() {
        return IId.ACTION_DELIVER_SIGNED_STORE_PURCHASES_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_99;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // Layout: providerId and consumerId with writeUTF, so both must be non-null, then
        // channelId and the entry count as 4-byte ints, then each entry; decode reads back in
        // exactly this order.
        dataOutputStream.writeUTF(providerId);
        dataOutputStream.writeUTF(consumerId);
        dataOutputStream.writeInt(channelId);
        dataOutputStream.writeInt(purchaseDataList.size());
        for (TranscodableStorePurchase purchaseData : purchaseDataList) {
            purchaseData.encode(dataOutputStream);
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        providerId = dataInputStream.readUTF();
        consumerId = dataInputStream.readUTF();
        channelId = dataInputStream.readInt();
        // Entries are decoded one by one and appended after anything already in the list.
        int numberOfPurchaseDataEntries = dataInputStream.readInt();
        for (int i = 0; i < numberOfPurchaseDataEntries; i++) {
            TranscodableStorePurchase purchaseData = new TranscodableStorePurchase();
            purchaseData.decode(dataInputStream);
            purchaseDataList.add(purchaseData);
        }
    }

    @Override
    public void acceptMemory(IMemory memory) {
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
        // A non-positive id, including the MINUS_ONE default returned when the key is missing,
        // triggers a second lookup under the cached channel id key, whose result is kept even if
        // it is also non-positive.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
    }

}
