package com.solsalor.sdk.billing;

import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.shared.spi.billing.Purchase;

/**
 * Brings a purchase up to date with the server: a pending purchase may have been confirmed or
 * cancelled since it was reported.
 */
class PurchaseConverter {

	private final ISDKCache cache;

	PurchaseConverter(ISDKCache cache) {
		this.cache = cache;
	}

	/**
	 * The purchase of the same item as the server now has it, or the given one when the server has
	 * none.
	 */
	Purchase convert(Purchase purchase) {
		Purchase current = cache.getPurchaseFromServer(purchase.getItemId(), purchase.getItemType());
		return current != null ? current : purchase;
	}
}
