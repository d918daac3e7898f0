package com.solsalor.sdk.billing;

import java.util.Map;

/**
 * Result of FlexionBillingService.getPurchases: the purchases by item id.
 */
public interface OnQueryGetPurchasesFinishedCallback extends BillingCallback {

	void onSuccess(ItemType itemType, Map<String, Purchase> purchases);
}
