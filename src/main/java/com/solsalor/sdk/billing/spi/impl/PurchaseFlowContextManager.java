package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

/**
 * Holds the one purchase flow in progress.
 */
public class PurchaseFlowContextManager {

	private PurchaseFlowContext context;

	/**
	 * Starts a purchase flow; it replaces any earlier one.
	 */
	public synchronized PurchaseFlowContext createContext(String itemId, ItemType itemType, String developerPayload,
			PurchaseFlowCallback callback, Map<String, String> settings) {
		context = new PurchaseFlowContext(itemId, itemType, developerPayload, callback, settings);
		return context;
	}

	/**
	 * @throws IllegalStateException when no purchase flow is in progress.
	 */
	public synchronized PurchaseFlowContext getContext() {
		if (context == null) {
			throw new IllegalStateException("No purchase flow in progress!");
		}
		return context;
	}

	/**
	 * Ends the given purchase flow, unless another one has replaced it.
	 */
	public synchronized void clear(PurchaseFlowContext finished) {
		if (context == finished) {
			context = null;
		}
	}
}
