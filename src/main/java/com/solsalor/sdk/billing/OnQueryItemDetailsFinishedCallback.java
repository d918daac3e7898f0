package com.solsalor.sdk.billing;

import java.util.Map;

/**
 * Result of FlexionBillingService.getItemDetails: the details by item id.
 */
public interface OnQueryItemDetailsFinishedCallback extends BillingCallback {

	void onSuccess(ItemType itemType, Map<String, Item> items);
}
