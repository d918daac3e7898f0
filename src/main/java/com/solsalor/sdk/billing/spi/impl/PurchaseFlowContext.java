package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The purchase in progress: the item, the caller's callback, the provider's settings, the ticket
 * that the server gave it, and one map of data (getProperties, getData and getAttributes are the
 * same map) that the server's replies and the flow's states share.
 */
public class PurchaseFlowContext implements IPurchaseFlowContext {

	private final String itemId;
	private final ItemType itemType;
	private final String developerPayload;
	private final PurchaseFlowCallback callback;
	private final Map<String, String> settings;
	private final Map properties = Collections.synchronizedMap(new HashMap());
	private volatile int purchaseTicketId;
	private volatile Integer internalItemId;
	private volatile Object skinContext;
	private volatile ActivityPurchaseFlow purchaseFlow;

	public PurchaseFlowContext(String itemId, ItemType itemType, String developerPayload,
			PurchaseFlowCallback callback, Map<String, String> settings) {
		this.itemId = itemId;
		this.itemType = itemType;
		this.developerPayload = developerPayload;
		this.callback = callback;
		this.settings = settings == null ? Collections.<String, String>emptyMap() : settings;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public ItemType getItemType() {
		return itemType;
	}

	@Override
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public PurchaseFlowCallback getCallback() {
		return callback;
	}

	/**
	 * The configuration that the server gave the provider of this purchase.
	 */
	public Map<String, String> getSettings() {
		return settings;
	}

	@Override
	public Map getData() {
		return properties;
	}

	public Map getProperties() {
		return properties;
	}

	public Map getAttributes() {
		return properties;
	}

	public void setPurchaseTicketId(int purchaseTicketId) {
		this.purchaseTicketId = purchaseTicketId;
	}

	/**
	 * 0 until the server has given the purchase a ticket.
	 */
	public int getPurchaseTicketId() {
		return purchaseTicketId;
	}

	public Integer getTicketId() {
		return Integer.valueOf(purchaseTicketId);
	}

	/**
	 * The purchase is asked for and found by the item's id.
	 */
	public String getRequestNonce() {
		return itemId;
	}

	/**
	 * The key of the purchase in the cache.
	 */
	public String getPurchaseKey() {
		return itemId;
	}

	public void setInternalItemId(Integer internalItemId) {
		this.internalItemId = internalItemId;
	}

	public Integer getInAppItemId() {
		return internalItemId;
	}

	/**
	 * The operator flow's skin context; it serves as the operator billing context and as the UI
	 * context of its screens.
	 */
	public void setSkinContext(Object skinContext) {
		this.skinContext = skinContext;
	}

	public Object getOperatorBillingContext() {
		return skinContext;
	}

	public Object getUiContext() {
		return skinContext;
	}

	void setPurchaseFlow(ActivityPurchaseFlow purchaseFlow) {
		this.purchaseFlow = purchaseFlow;
	}

	ActivityPurchaseFlow getPurchaseFlow() {
		return purchaseFlow;
	}
}
