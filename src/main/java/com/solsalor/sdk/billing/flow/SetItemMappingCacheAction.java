/*
 * Carries an item-mapping cache in which each developer item id maps to a map from SDK name to
 * that SDK's item id. encode writes the item count, then for each item its mapping size, developer
 * id and SDK/item-id pairs, handing each nesting level to a private helper. decode mirrors those
 * helpers level by level.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetItemMappingCacheAction extends BaseAction {

    /**
     * May be null, in which case encode sends zero items. decode leaves the field untouched when
     * it reads a count of 0.
     */
    public Map<String, Map<String, String>> sdkItems;

    @Override
    public Integer getId() {
        return IId.ACTION_SET_ITEM_MAPPING_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_8;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        int itemsCount = sdkItems == null ? 0 : sdkItems.size();
        dataOutputStream.writeInt(itemsCount);

        if (itemsCount > 0) {
            for (final String developerItemId : sdkItems.keySet()) {
                encodeItemWithSdkMapping(developerItemId, sdkItems.get(developerItemId), dataOutputStream);
            }
        }
    }

    /**
     * An item whose mapping is null or empty is written as a bare count of 0 with no developer id,
     * so decode drops it. For example, {gem:{x:g1}, coin:{}} is sent as 2, 1, gem, x, g1, 0 and
     * decodes to {gem:{x:g1}}.
     */
    private static void encodeItemWithSdkMapping(String developerItemId, Map<String, String> sdkItemsMapping, DataOutputStream dataOutputStream)
            throws IOException {
        int sdkCount = sdkItemsMapping == null ? 0 : sdkItemsMapping.size();
        // the count is always written so the decoder stays aligned for empty mappings
        dataOutputStream.writeInt(sdkCount);

        if (sdkCount > 0) {
            dataOutputStream.writeUTF(developerItemId);

            for (final String sdk : sdkItemsMapping.keySet()) {
                encodeSDKItem(sdk, sdkItemsMapping.get(sdk), dataOutputStream);
            }
        }
    }

    private static void encodeSDKItem(String sdk, String sdkItemId, DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(sdk);
        dataOutputStream.writeUTF(sdkItemId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        int itemsCount = dataInputStream.readInt();
        // The outer count also covers items sent with an empty mapping, so the decoded map can
        // hold fewer entries than itemsCount.
        if (itemsCount > 0) {
            this.sdkItems = new HashMap<String, Map<String, String>>();

            for (int itemIdx = 0; itemIdx < itemsCount; itemIdx++) {
                decodeItemWithSdkMapping(dataInputStream, sdkItems);
            }
        }
    }

    private static void decodeItemWithSdkMapping(DataInputStream dataInputStream, Map<String, Map<String, String>> sdkItems) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        int sdkCount = dataInputStream.readInt();
        if (sdkCount > 0) {
            String developerItemId = dataInputStream.readUTF();

            Map<String, String> sdkItemsMapping = new HashMap<String, String>();

            for (int sdkIdx = 0; sdkIdx < sdkCount; sdkIdx++) {
                decodeSdkItem(dataInputStream, sdkItemsMapping);
            }

            // If a developer id appears twice, put replaces the earlier mapping with the later
            // one.
            sdkItems.put(developerItemId, sdkItemsMapping);
        }
    }

    private static void decodeSdkItem(DataInputStream dataInputStream, Map<String, String> sdkItemsMapping) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        String sdk = dataInputStream.readUTF();
        String sdkItemId = dataInputStream.readUTF();

        // Likewise, a repeated SDK name within one item keeps only the last item id read.
        sdkItemsMapping.put(sdk, sdkItemId);
    }

}
