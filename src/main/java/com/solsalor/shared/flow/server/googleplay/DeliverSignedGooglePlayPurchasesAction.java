/*
 * Packages a list of signed purchase entries with consumer and channel ids into a server action
 * whose encode and decode walk the same field order over Data streams. acceptMemory fills only the
 * two ids from IMemory, so it must run before encode when they come from memory, while
 * purchaseDataList is filled by the caller.
 */
package com.solsalor.shared.flow.server.googleplay;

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

@Deprecated
public class DeliverSignedGooglePlayPurchasesAction extends ServerAction implements IMemoryAware {

    public int channelId;
    public String consumerId;

    public List<GooglePlayPurchase> purchaseDataList = new ArrayList<GooglePlayPurchase>(1);

    @Override
    public Integer getId() {
        return IId.ACTION_DELIVER_SIGNED_GOOGLE_PLAY_PURCHASES_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_21;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // Layout: writeUTF consumerId, which must be non-null, then channelId and the entry count
        // as 4-byte ints, then each entry's own encoding.
        dataOutputStream.writeUTF(consumerId);
        dataOutputStream.writeInt(channelId);
        dataOutputStream.writeInt(purchaseDataList.size());
        for (GooglePlayPurchase purchaseData : purchaseDataList) {
            purchaseData.encode(dataOutputStream);
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        consumerId = dataInputStream.readUTF();
        channelId = dataInputStream.readInt();
        // Each decoded entry is appended to purchaseDataList after any entries already there.
        int numberOfpurchaseDataEntries = dataInputStream.readInt();
        for (int i = 0; i < numberOfpurchaseDataEntries; i++) {
            GooglePlayPurchase purchaseData = new GooglePlayPurchase();
            purchaseData.decode(dataInputStream);
            purchaseDataList.add(purchaseData);
        }
    }

    @Override
    public void acceptMemory(IMemory memory) {
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
        // Zero or below, including the MINUS_ONE default for an absent key, means no usable id, so
        // the cached channel id is read instead.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
    }

}
