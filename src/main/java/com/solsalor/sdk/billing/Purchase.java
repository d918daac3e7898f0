package com.solsalor.sdk.billing;

import java.util.Date;

/**
 * A purchase as the billing service reports it to the caller.
 */
public interface Purchase {

	ItemType getItemType();

	String getOrderId();

	String getItemId();

	Date getPurchaseTime();

	PurchaseState getState();

	String getDeveloperPayload();

	String getToken();
}
