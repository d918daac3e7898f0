package com.solsalor.sdk.billing;

import android.content.Intent;
import android.util.Log;

import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.spi.ServiceConfigurator;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.spi.ServiceLoadingException;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.client.spi.billing.BillingServiceProvider.BillingServiceProviderType;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.sunshine.Session;
import com.solsalor.sdk.billing.executors.BillingPriorityListExecutor;
import com.solsalor.sdk.billing.spi.impl.ServiceProviderContext;
import com.solsalor.shared.flow.server.GetBillingProviderPriorityAction;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.LogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The billing providers as one. The server's answers at the first call decide which providers are
 * active (SDK availability), how items map to their ids (item mapping), in which order the
 * providers are asked (priority list) and what the catalogue holds (SDK cache).
 */
public class ServiceProviderFacade {

	private static final String TAG = LogTag.SDK.getTag(ServiceProviderFacade.class);
	private static final String SERVICE_TYPE_BILLING = "billing";

	private final ServiceProviderContext context;
	private final IActionExecutorService actionExecutorService;
	private final ServiceLoader serviceLoader;
	private final Session session;
	private final ServiceConfigurator serviceConfigurator;
	private Set<BillingServiceProvider> providers;
	/**
	 * By provider name, in priority order; null until the server has been asked.
	 */
	private Map<String, BillingServiceProvider> activeProviders;

	public ServiceProviderFacade(ServiceProviderContext context, IActionExecutorService actionExecutorService,
			ServiceLoader serviceLoader, Session session) {
		this.context = context;
		this.actionExecutorService = actionExecutorService;
		this.serviceLoader = serviceLoader;
		this.session = session;
		this.serviceConfigurator = new ServiceConfigurator(serviceLoader, actionExecutorService, session);
	}

	/**
	 * Loads the billing providers and gives them their contexts; no server call.
	 */
	public synchronized void loadProviders() throws ServiceLoadingException {
		providers = serviceLoader.loadAll(SERVICE_TYPE_BILLING);
		for (BillingServiceProvider provider : providers) {
			context.getRegistry().injectDependencies(provider);
		}
	}

	public boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException {
		for (BillingServiceProvider provider : getActiveProviders(itemType).values()) {
			if (provider.isBillingSupported(itemType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The details of the items that the active providers sell, by the developer's item id.
	 */
	public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingServiceProviderException {
		Map<String, Item> details = new HashMap<String, Item>();
		for (BillingServiceProvider provider : getActiveProviders(itemType).values()) {
			Map<String, String> developerItemIds = new HashMap<String, String>();
			for (String itemId : itemIds) {
				if (!details.containsKey(itemId)) {
					developerItemIds.put(toProviderItemId(provider, itemId), itemId);
				}
			}
			Map<String, Item> providerDetails = provider.getItemDetails(itemType, new ArrayList<String>(developerItemIds.keySet()));
			for (Map.Entry<String, Item> entry : providerDetails.entrySet()) {
				details.put(developerItemIds.get(entry.getKey()), entry.getValue());
			}
		}
		return BillingContext.getInstance().getDataFilterService().filter(details, new HashSet<String>(itemIds));
	}

	public Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds) throws BillingServiceProviderException {
		Map<String, Purchase> purchases = new HashMap<String, Purchase>();
		for (BillingServiceProvider provider : getActiveProviders(itemType).values()) {
			purchases.putAll(provider.getPurchases(itemType, itemIds));
		}
		return purchases;
	}

	/**
	 * The first active provider that owns the purchase consumes it.
	 */
	public void consumePurchase(String purchaseToken) throws BillingServiceProviderException {
		for (BillingServiceProvider provider : getActiveProviders(ItemType.IN_APP).values()) {
			try {
				provider.consumePurchase(purchaseToken);
				return;
			} catch (BillingServiceProviderException e) {
				if (e.getBillingError().getResponseType() != BillingError.ResponseType.ITEM_NOT_OWNED) {
					throw e;
				}
			}
		}
		throw new BillingServiceProviderException(BillingError.itemNotOwned());
	}

	/**
	 * Starts the purchase with the provider that sells the item in the catalogue, else with the
	 * first external store.
	 */
	public Intent initiatePurchaseFlow(String itemId, ItemType itemType, String developerPayload,
			PurchaseFlowCallback callback) throws BillingServiceProviderException {
		Map<String, BillingServiceProvider> active = getActiveProviders(itemType);
		PurchaseItem item = context.getSdkCache().getItemCache(itemType).get(itemId);
		BillingServiceProvider seller = item == null ? null : active.get(item.getProvider());
		for (BillingServiceProvider provider : active.values()) {
			if (seller == null && provider.getType() == BillingServiceProviderType.EXTERNAL_STORE) {
				seller = provider;
			}
		}
		if (seller == null) {
			throw new BillingServiceProviderException(BillingError.itemUnavailable());
		}
		return seller.initiatePurchaseFlow(toProviderItemId(seller, itemId), itemType, developerPayload,
				new HashMap<String, Object>(), callback);
	}

	public synchronized void dispose() {
		if (providers != null) {
			for (BillingServiceProvider provider : providers) {
				provider.dispose();
			}
		}
	}

	/**
	 * Asks the server about the providers once, and for the catalogue of the item type while the
	 * cache has none (an error reply empties it).
	 */
	private synchronized Map<String, BillingServiceProvider> getActiveProviders(ItemType itemType) throws BillingServiceProviderException {
		try {
			if (activeProviders == null) {
				activeProviders = askForActiveProviders();
			}
			if (context.getSdkCache().getItemCache(itemType).isEmpty()) {
				context.getSdkCache().initialise(itemType, activeProviders.keySet());
			}
		} catch (com.solsalor.shared.Error e) {
			Log.w(TAG, "Billing server not reached", e);
			throw new BillingServiceProviderException(BillingError.billingUnavailable(itemType));
		} catch (ServiceLoadingException e) {
			Log.w(TAG, "Billing providers not configured", e);
			throw new BillingServiceProviderException(BillingError.billingUnavailable(itemType));
		}
		return activeProviders;
	}

	private Map<String, BillingServiceProvider> askForActiveProviders() throws com.solsalor.shared.Error, ServiceLoadingException {
		Map<String, BillingServiceProvider> available = new HashMap<String, BillingServiceProvider>();
		for (BillingServiceProvider provider : providers) {
			serviceConfigurator.configure(provider);
			if (provider.isInstalled() && provider.connect()) {
				available.put(provider.getProvider(), provider);
			}
		}
		context.getSdkAvailabilityCache().update(available.keySet());
		Set<String> activeSdks = context.getSdkAvailabilityCache().getActiveSdks();
		available.keySet().retainAll(activeSdks);
		BillingContext.getInstance().getItemMappingCache().update();

		GetBillingProviderPriorityAction priorityAction = new GetBillingProviderPriorityAction();
		priorityAction.availableProviders = new HashSet<String>(available.keySet());
		actionExecutorService.execute(priorityAction);
		List<String> priorityList = (List<String>) session.getAttribute(BillingPriorityListExecutor.priorityListKey);

		Map<String, BillingServiceProvider> ordered = new LinkedHashMap<String, BillingServiceProvider>();
		if (priorityList != null) {
			for (String name : priorityList) {
				if (available.containsKey(name)) {
					ordered.put(name, available.get(name));
				}
			}
		}
		for (Map.Entry<String, BillingServiceProvider> entry : available.entrySet()) {
			if (!ordered.containsKey(entry.getKey())) {
				ordered.put(entry.getKey(), entry.getValue());
			}
		}
		Log.d(TAG, "Active billing providers: " + ordered.keySet());
		return ordered;
	}

	/**
	 * Only an external store sells an item under an id of its own.
	 */
	private String toProviderItemId(BillingServiceProvider provider, String itemId) {
		if (provider.getType() != BillingServiceProviderType.EXTERNAL_STORE) {
			return itemId;
		}
		return BillingContext.getInstance().getItemMappingCache().getSdkItemId(provider.getProvider(), itemId);
	}
}
