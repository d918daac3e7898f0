/*
 * Persists external-store purchases through PersistenceService in the "billing" namespace.
 * Completed purchases are kept under one key as a map from purchase token to a JSON string made by
 * PurchaseJsonSerializer. Every change loads that whole map, edits it and writes it back. Reads
 * decode the map through PurchaseMapDecoder and keep only one item type. The parameters of the
 * purchase in progress are stored separately, as a JSON string under their own key.
 */
package com.solsalor.sdk.billing.spi.impl.externalstore.purchase;

import android.util.Log;

import com.solsalor.client.sunshine.persistence.PersistenceService;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.LogTag;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class PurchaseCache {
    private static final String TAG = LogTag.SDK.getTag(PurchaseCache.class);

    private final PersistenceService persistenceService;
    private final PurchaseMapDecoder purchaseMapDecoder;
    private final PurchaseJsonSerializer purchaseSerializer;

    public PurchaseCache(PersistenceService persistenceService, PurchaseMapDecoder purchaseMapDecoder, PurchaseJsonSerializer purchaseSerializer) {
        this.persistenceService = persistenceService;
        this.purchaseMapDecoder = purchaseMapDecoder;
        this.purchaseSerializer = purchaseSerializer;
    }

    private void saveMap(TranscodableHashMap purchases) {
        // Replaces the whole stored map, so callers must pass the complete, already updated set.
        persistenceService.persist("billing", "successfulSamsungPurchases", purchases);
    }

    private void filterByType(Map purchases, ItemType itemType) {
        Log.d(TAG, "filterPurchasesByType() called with " + purchases.size() + " purchase(s)");
        Log.d(TAG, "itemType: " + itemType);

        // Removing through the values iterator drops the whole entry from the map without a
        // ConcurrentModificationException; the caller's map is changed in place.
        final Iterator iterator = purchases.values().iterator();
        while (iterator.hasNext()) {
            final Purchase purchase = (Purchase) iterator.next();
            Log.v(TAG, "purchase.getItemType(): " + purchase.getItemType());

            // Any purchase whose type differs from the requested one is removed.
            if (purchase.getItemType() != itemType) {
                Log.v(TAG, "Filtering out the following purchase: " + purchase);
                iterator.remove();
            }
        }
        Log.d(TAG, "Returning " + purchases.size() + " purchase(s)");
    }

    private TranscodableHashMap loadPurchases() {
        final TranscodableHashMapValue purchaseValue = persistenceService.find("billing", TranscodableHashMapValue.class, "successfulSamsungPurchases");

        TranscodableHashMap purchases;
        if (purchaseValue == null) {
            Log.v(TAG, "Memory is currently empty");
            // With nothing persisted yet, callers get a new empty map, which savePurchase fills.
            purchases = new TranscodableHashMap();
        } else {
            purchases = purchaseValue.getValue();
            Log.v(TAG, "Got the following purchase: " + purchases.toString());
        }
        return purchases;
    }

    //
    //  Public interface
    //
    public PurchaseParameters getCurrentPurchaseParameters() throws JSONException {
        // Throws JSONException when the stored text is not a JSON object holding itemId, itemType
        // and developerPayload.
        String currentSamsungPurchase = persistenceService.find("billing", String.class, "currentSamsungPurchase");
        final PurchaseParameters result = new PurchaseParameters(currentSamsungPurchase);
        Log.d(TAG, "Got the following purchaseParameters from persistenceService: " + result.toJson());
        return result;
    }

    public Map getPurchases(ItemType itemType) {
        final TranscodableHashMap encodedPurchases = loadPurchases();
        final Map purchases = purchaseMapDecoder.decodePurchases(itemType, encodedPurchases);

        // The decoder has already applied the same type filter, so this second pass leaves the map
        // unchanged.
        filterByType(purchases, itemType);

        return purchases;
    }

    public void saveCurrentPurchaseParameters(PurchaseParameters purchaseParameters) {
        String purchaseParametersJson = purchaseParameters.toJson();
        Log.v(TAG, "Created the following SamsungPurchaseParameters: '" + purchaseParametersJson + "'");
        persistenceService.persist("billing", "currentSamsungPurchase", purchaseParametersJson);
    }

    public void savePurchase(Purchase purchase) throws JSONException {
        final TranscodableHashMap previousPurchases = loadPurchases();
        final String purchaseString = purchaseSerializer.serialize(purchase);
        // The token is the map key, so saving a purchase whose token is already present replaces
        // the earlier entry.
        previousPurchases.put(purchase.getToken(), purchaseString);

        saveMap(previousPurchases);
    }

    public void removePurchase(String token) {
        final TranscodableHashMap previousPurchases = loadPurchases();
        Log.v(TAG, "Got the following previousPurchases: " + previousPurchases.toString());
        if (previousPurchases.containsKey(token)) {
            Log.d(TAG, "Found purchase with token '" + token + "'. Removing it from the Map of purchases.");
            previousPurchases.remove(token);
        }

        // The map is written back even when the token was absent; with nothing stored, this
        // persists a new empty map.
        saveMap(previousPurchases);
    }

    public void clearCurrentPurchase() {
        Log.v(TAG, "Clearing the current Samsung purchase from the persistent client-side cache");
        // The key stays in storage with this value instead of being removed, and
        // getCurrentPurchaseParameters later reads whatever is stored there.
        persistenceService.persist("billing", "currentSamsungPurchase", "");
    }
}
