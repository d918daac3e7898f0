package com.solsalor.sdk.billing.cache.impl;

import android.util.Log;

import com.solsalor.client.core.IClientContext;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.flow.GetPurchaseFromTicketAction;
import com.solsalor.sdk.billing.flow.InitSdkFatAction;
import com.solsalor.sdk.billing.flow.UpdateCacheAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.LogTag;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Filled by the server's AddItemToCacheAction and AddPurchaseToCacheAction replies; an ErrorAction
 * empties it.
 */
public class SdkCache implements ISDKCache {

	private static final String TAG = LogTag.SDK.getTag(SdkCache.class);

	private final IClientContext clientContext;
	private final Map<ItemType, Map<String, PurchaseItem>> items = new EnumMap<ItemType, Map<String, PurchaseItem>>(ItemType.class);
	private final Map<ItemType, Map<String, Purchase>> purchases = new EnumMap<ItemType, Map<String, Purchase>>(ItemType.class);

	public SdkCache(IClientContext clientContext) {
		this.clientContext = clientContext;
		for (ItemType itemType : ItemType.values()) {
			items.put(itemType, new HashMap<String, PurchaseItem>());
			purchases.put(itemType, new HashMap<String, Purchase>());
		}
	}

	@Override
	public synchronized void addItem(PurchaseItem item) {
		items.get(item.getProduct().getItemType()).put(item.getProduct().getProductId(), item);
	}

	@Override
	public synchronized void addPurchase(Purchase purchase) {
		purchases.get(purchase.getItemType()).put(purchase.getItemId(), purchase);
	}

	@Override
	public synchronized boolean removePurchase(String purchaseToken) {
		Purchase purchase = findPurchase(purchaseToken);
		return purchase != null && purchases.get(purchase.getItemType()).remove(purchase.getItemId()) != null;
	}

	@Override
	public synchronized Purchase findPurchase(String purchaseToken) {
		for (Map<String, Purchase> purchasesOfType : purchases.values()) {
			for (Purchase purchase : purchasesOfType.values()) {
				if (purchase.getToken() != null && purchase.getToken().equals(purchaseToken)) {
					return purchase;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized void clear() {
		for (ItemType itemType : ItemType.values()) {
			items.get(itemType).clear();
			purchases.get(itemType).clear();
		}
	}

	@Override
	public synchronized Map<String, PurchaseItem> getItemCache(ItemType itemType) {
		return new HashMap<String, PurchaseItem>(items.get(itemType));
	}

	@Override
	public synchronized Map<String, Purchase> getPurchases(ItemType itemType) {
		return new HashMap<String, Purchase>(purchases.get(itemType));
	}

	@Override
	public void initialise(ItemType itemType, Set<String> sdks) throws com.solsalor.shared.Error {
		InitSdkFatAction action = new InitSdkFatAction();
		action.sdks = sdks;
		refresh(itemType, action);
	}

	@Override
	public Purchase getPurchaseFromServer(String requestNonce, ItemType itemType) {
		try {
			refresh(itemType, new UpdateCacheAction());
		} catch (com.solsalor.shared.Error e) {
			Log.w(TAG, "Could not update the cache", e);
			return null;
		}
		return getPurchases(itemType).get(requestNonce);
	}

	@Override
	public Purchase getPurchaseForTicketFromServer(String paymentPartnerId, ItemType itemType, int ticketId) {
		GetPurchaseFromTicketAction action = new GetPurchaseFromTicketAction();
		action.inAppItemTicketId = ticketId;
		try {
			execute(action);
		} catch (com.solsalor.shared.Error e) {
			Log.w(TAG, "Could not get the purchase of ticket " + ticketId + " (" + paymentPartnerId + ")", e);
			return null;
		}
		// The server gives a purchase the id of its ticket as order id.
		for (Purchase purchase : getPurchases(itemType).values()) {
			if (String.valueOf(ticketId).equals(purchase.getOrderId())) {
				return purchase;
			}
		}
		return null;
	}

	/**
	 * The server's reply holds the whole cache of the item type, so what it no longer has goes.
	 */
	private void refresh(ItemType itemType, UpdateCacheAction action) throws com.solsalor.shared.Error {
		action.itemType = itemType.name();
		synchronized (this) {
			items.get(itemType).clear();
			purchases.get(itemType).clear();
		}
		execute(action);
	}

	private void execute(IAction action) throws com.solsalor.shared.Error {
		clientContext.getActionExecutorService().execute(action);
	}
}
