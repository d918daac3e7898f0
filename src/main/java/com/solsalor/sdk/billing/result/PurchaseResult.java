package com.solsalor.sdk.billing.result;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.Date;

/**
 * A billing provider's purchase as the caller of the billing service sees it.
 */
public class PurchaseResult implements Purchase {

	private final com.solsalor.shared.spi.billing.Purchase purchase;

	public PurchaseResult(com.solsalor.shared.spi.billing.Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public ItemType getItemType() {
		return purchase.getItemType() == null ? null : ItemType.valueOf(purchase.getItemType().name());
	}

	@Override
	public String getOrderId() {
		return purchase.getOrderId();
	}

	@Override
	public String getItemId() {
		return purchase.getItemId();
	}

	@Override
	public Date getPurchaseTime() {
		return purchase.getPurchaseTime();
	}

	@Override
	public PurchaseState getState() {
		return purchase.getState() == null ? null : PurchaseState.valueOf(purchase.getState().name());
	}

	@Override
	public String getDeveloperPayload() {
		return purchase.getDeveloperPayload();
	}

	@Override
	public String getToken() {
		return purchase.getToken();
	}

	@Override
	public String toString() {
		return "{" + getItemId() + ": " + getState() + ", order " + getOrderId() + "}";
	}
}
