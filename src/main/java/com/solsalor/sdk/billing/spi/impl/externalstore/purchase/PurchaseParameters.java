/*
 * Holds the item id, item type and developer payload of the purchase in progress. It converts them
 * to and from a three-key JSON object, which PurchaseCache persists as a string. The item type is
 * kept as text and only turned into an ItemType when read.
 */
package com.solsalor.sdk.billing.spi.impl.externalstore.purchase;

import com.solsalor.shared.spi.billing.ItemType;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseParameters {

    private final String itemId;
    private final String itemType;
    private final String developerPayload;

    private static final String ITEM_ID_KEY = "itemId";
    private static final String ITEM_TYPE_KEY = "itemType";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";

    /**
     * Requires all three keys: a missing key, or text that is not a JSON object, throws
     * JSONException.
     */
    public PurchaseParameters(String jsonString) throws JSONException {

        final JSONObject jsonObject = new JSONObject(jsonString);

        final String itemId = jsonObject.getString(ITEM_ID_KEY);
        final String itemType = jsonObject.getString(ITEM_TYPE_KEY);
        final String developerPayload = jsonObject.getString(DEVELOPER_PAYLOAD_KEY);

        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    public PurchaseParameters(String itemId, String itemType, String developerPayload) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    public String getItemId() {
        return itemId;
    }

    public ItemType getItemType() {
        // Converts on each call, so an unknown type name throws IllegalArgumentException here
        // rather than at construction.
        return ItemType.valueOf(itemType);
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            // A null field leaves its key out, so the JSON constructor would then fail on that key
            // when reading the text back.
            jsonObject.put(ITEM_ID_KEY, this.itemId);
            jsonObject.put(ITEM_TYPE_KEY, this.itemType);
            jsonObject.put(DEVELOPER_PAYLOAD_KEY, this.developerPayload);
            return jsonObject.toString();
        } catch (JSONException e) {
            // The JSONException is rethrown as is, without toJson declaring it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
