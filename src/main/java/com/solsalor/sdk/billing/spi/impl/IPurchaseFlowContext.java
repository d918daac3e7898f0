package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

/**
 * What a purchase flow knows about the purchase in progress.
 */
public interface IPurchaseFlowContext {

	/**
	 * The flow's data, which the server's replies fill (ticket details, purchase method, result).
	 */
	Map getData();

	ItemType getItemType();

	String getItemId();

	String getDeveloperPayload();
}
