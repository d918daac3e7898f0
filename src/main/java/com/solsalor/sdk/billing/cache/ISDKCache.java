package com.solsalor.sdk.billing.cache;

import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.Map;
import java.util.Set;

/**
 * The catalogue and the purchases that the server confirmed, by item type. Items and purchases are
 * keyed by the developer's item id.
 */
public interface ISDKCache {

	void addItem(PurchaseItem item);

	void addPurchase(Purchase purchase);

	/**
	 * Removes the purchase with this token; false when the cache holds none.
	 */
	boolean removePurchase(String purchaseToken);

	/**
	 * The purchase with this token, of either item type; null when the cache holds none.
	 */
	Purchase findPurchase(String purchaseToken);

	void clear();

	Map<String, PurchaseItem> getItemCache(ItemType itemType);

	Map<String, Purchase> getPurchases(ItemType itemType);

	/**
	 * Fills the cache for the item type from the server (InitSdkFatAction) with what the given
	 * SDKs sell.
	 */
	void initialise(ItemType itemType, Set<String> sdks) throws com.solsalor.shared.Error;

	/**
	 * Asks the server again for the cache of the item type and returns the purchase of the item;
	 * null when the server has none or cannot be reached.
	 */
	Purchase getPurchaseFromServer(String requestNonce, ItemType itemType);

	/**
	 * Asks the server for the purchase of a purchase ticket; null when the server has none (yet)
	 * or cannot be reached.
	 */
	Purchase getPurchaseForTicketFromServer(String paymentPartnerId, ItemType itemType, int ticketId);
}
