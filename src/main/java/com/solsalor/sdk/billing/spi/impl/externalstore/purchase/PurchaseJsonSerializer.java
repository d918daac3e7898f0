/*
 * Converts a Purchase to and from a flat JSON object with seven named fields, the format
 * PurchaseCache stores per token. serialize writes enum values by name and the purchase time as
 * epoch milliseconds. deserialize reads the same keys back and rebuilds the Purchase.
 */
package com.solsalor.sdk.billing.spi.impl.externalstore.purchase;

import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseJsonSerializer {

    private static final String ITEM_TYPE_KEY = "itemType";
    private static final String ORDER_ID_KEY = "orderId";
    private static final String ITEM_ID_KEY = "itemId";
    private static final String PURCHASE_TIME_KEY = "purchaseTime";
    private static final String PURCHASE_STATE_KEY = "purchaseState";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";
    private static final String TOKEN_KEY = "token";

    Purchase deserialize(String jsonString) {
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            final ItemType itemType = ItemType.valueOf(jsonObject.getString(ITEM_TYPE_KEY));
            final String orderId = jsonObject.getString(ORDER_ID_KEY);
            final String itemId = jsonObject.getString(ITEM_ID_KEY);
            // The time is stored as a number but read with getString, which gives its decimal
            // text; that text is then parsed. For example, 1500 becomes "1500" and then 1500L.
            final Long purchaseTimeInMs = Long.valueOf(jsonObject.getString(PURCHASE_TIME_KEY));
            final Date purchaseDate = new Date(purchaseTimeInMs);
            final PurchaseState purchaseState = PurchaseState.valueOf(jsonObject.getString(PURCHASE_STATE_KEY));
            final String developerPayload = jsonObject.getString(DEVELOPER_PAYLOAD_KEY);
            final String token = jsonObject.getString(TOKEN_KEY);
            // The last constructor argument is the fixed string "samsung" for every decoded
            // purchase; serialize does not write it.
            return new Purchase(itemType, orderId, itemId, purchaseDate, purchaseState, developerPayload, token, "samsung");
        } catch (JSONException e) {
            // A missing key surfaces as JSONException, rethrown unchecked so deserialize declares
            // nothing. An unknown enum name throws IllegalArgumentException from valueOf.
            throw sneakyThrow(e);
        }
    }

    String serialize(Purchase purchase) throws JSONException {
        JSONObject result = new JSONObject();
        result.put(ITEM_TYPE_KEY, purchase.getItemType().name());
        result.put(ORDER_ID_KEY, purchase.getOrderId());
        result.put(ITEM_ID_KEY, purchase.getItemId());
        result.put(PURCHASE_TIME_KEY, purchase.getPurchaseTime().getTime());
        result.put(PURCHASE_STATE_KEY, purchase.getState().name());
        // org.json drops a key whose value is null, so every field must be non-null for
        // deserialize to read the result back.
        result.put(DEVELOPER_PAYLOAD_KEY, purchase.getDeveloperPayload());
        result.put(TOKEN_KEY, purchase.getToken());
        return result.toString();
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
