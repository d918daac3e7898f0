/*
 * Turns the stored token-to-JSON map into Purchase objects and keeps only those of a requested
 * item type. decodePurchases deserializes each value with PurchaseJsonSerializer and keys the
 * result by the purchase's own token. It then filters the new map in place before returning it.
 */
package com.solsalor.sdk.billing.spi.impl.externalstore.purchase;

import android.util.Log;

import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.LogTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PurchaseMapDecoder {

    private static final String TAG = LogTag.SDK.getTag(PurchaseMapDecoder.class);
    private final PurchaseJsonSerializer purchaseSerializer;

    public PurchaseMapDecoder(PurchaseJsonSerializer purchaseSerializer) {
        this.purchaseSerializer = purchaseSerializer;
    }

    /**
     * Walks the values view and removes mismatches through the iterator, which deletes the whole
     * entry; any type other than itemType is dropped.
     */
    private void filterByType(Map purchases, ItemType itemType) {
        Log.d(TAG, "filterPurchasesByType() called with " + purchases.size() + " SamsungPurchase(s)");
        Log.d(TAG, "itemType: " + itemType);

        final Iterator iterator = purchases.values().iterator();
        while (iterator.hasNext()) {
            final Purchase purchase = (Purchase) iterator.next();
            Log.v(TAG, "purchase.getItemType(): " + purchase.getItemType());

            if (purchase.getItemType() != itemType) {
                Log.v(TAG, "Filtering out the following SamsungPurchase: " + purchase);
                iterator.remove();
            }
        }
        Log.d(TAG, "Returning " + purchases.size() + " SamsungPurchase(s)");
    }

    Map decodePurchases(ItemType itemType, TranscodableHashMap encodedPurchases) {
        final Map purchases = new HashMap();
        // Entries are read as string to string. The stored keys are ignored; only the values are
        // decoded.
        for (Map.Entry<String, String> entry : encodedPurchases.entrySet()) {

            String purchaseString = entry.getValue();
            Log.v(TAG, "Got the following purchaseString: " + purchaseString);

            // A value that fails to parse throws out of this method, so one bad entry stops the
            // whole decode.
            final Purchase purchase = purchaseSerializer.deserialize(purchaseString);
            // Two stored values with the same token collapse into one entry, and the later one in
            // iteration order wins.
            purchases.put(purchase.getToken(), purchase);
        }

        filterByType(purchases, itemType);

        return purchases;
    }
}
