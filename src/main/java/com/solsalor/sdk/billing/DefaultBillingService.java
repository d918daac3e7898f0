package com.solsalor.sdk.billing;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.ConnectedConsumeEvent;
import com.solsalor.client.analytics.event.GetItemDetailsEvent;
import com.solsalor.client.analytics.event.GetPurchasesEvent;
import com.solsalor.client.analytics.event.IsBillingSupportedEvent;
import com.solsalor.client.analytics.event.LaunchPurchaseFlowEvent;
import com.solsalor.client.analytics.event.MissingItemsEvent;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.ServiceLoadingException;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.spi.billing.UserCancelledException;
import com.solsalor.sdk.billing.result.PurchaseResult;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The billing service over the billing providers. Calls run one after another on a worker thread;
 * each answers only within its API expiration time.
 */
public class DefaultBillingService implements FlexionBillingService {

	private final IClientContext clientContext;
	private final BillingServiceListener listener;
	private final ApiExpiration expiration;
	private final ServiceProviderFacade facade;
	private final FlexionAnalytics analytics;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * @throws BillingException when the billing providers cannot be loaded.
	 */
	public DefaultBillingService(IClientContext clientContext, BillingServiceListener listener,
			ApiExpiration expiration, ServiceProviderFacade facade) throws BillingException {
		this.clientContext = clientContext;
		this.listener = listener;
		this.expiration = expiration;
		this.facade = facade;
		this.analytics = clientContext.getAnalytics();
		try {
			facade.loadProviders();
		} catch (ServiceLoadingException e) {
			throw new BillingException("Could not load the billing providers", e);
		}
	}

	/**
	 * One API call: its work runs on the worker, and its callback hears of an error only while the
	 * call is active.
	 */
	private abstract class BillingCall extends CallbackWrapper implements Runnable {

		BillingCall(BillingCallback callback) {
			super(callback);
			start(expiration);
		}

		@Override
		public void run() {
			// An expired call does no work.
			if (!isActive()) {
				return;
			}
			try {
				call();
			} catch (BillingServiceProviderException e) {
				onError(BillingContext.getInstance().getErrorMapper().map(e.getBillingError()));
			}
		}

		abstract void call() throws BillingServiceProviderException;
	}

	@Override
	public void isBillingSupported(final ItemType itemType, final OnQueryBillingSupportedCallback callback) {
		worker.execute(new BillingCall(callback) {
			@Override
			void call() throws BillingServiceProviderException {
				boolean supported = facade.isBillingSupported(toSpi(itemType));
				analytics.log(new IsBillingSupportedEvent(itemType.name(), supported));
				if (!supported) {
					throw new BillingServiceProviderException(
							com.solsalor.client.spi.billing.BillingError.billingUnavailable(toSpi(itemType)));
				}
				if (isActive()) {
					callback.onSuccess(itemType);
				}
			}
		});
	}

	@Override
	public void getItemDetails(final ItemType itemType, final List<String> itemIds,
			final OnQueryItemDetailsFinishedCallback callback) {
		worker.execute(new BillingCall(callback) {
			@Override
			void call() throws BillingServiceProviderException {
				analytics.log(new GetItemDetailsEvent(itemType.name()));
				Map<String, com.solsalor.shared.spi.billing.Item> details = facade.getItemDetails(toSpi(itemType), itemIds);
				Map<String, Item> items = new HashMap<String, Item>();
				for (Map.Entry<String, com.solsalor.shared.spi.billing.Item> entry : details.entrySet()) {
					items.put(entry.getKey(), new Item(entry.getValue()));
				}
				logMissingItems(itemType, itemIds, items.keySet());
				if (isActive()) {
					callback.onSuccess(itemType, items);
				}
			}
		});
	}

	@Override
	public void getPurchases(final ItemType itemType, final List<String> itemIds,
			final OnQueryGetPurchasesFinishedCallback callback) {
		worker.execute(new BillingCall(callback) {
			@Override
			void call() throws BillingServiceProviderException {
				analytics.log(new GetPurchasesEvent(itemType.name()));
				Map<String, Purchase> purchases = new HashMap<String, Purchase>();
				for (Map.Entry<String, com.solsalor.shared.spi.billing.Purchase> entry
						: facade.getPurchases(toSpi(itemType), itemIds).entrySet()) {
					purchases.put(entry.getKey(), new PurchaseResult(entry.getValue()));
				}
				if (isActive()) {
					callback.onSuccess(itemType, purchases);
				}
			}
		});
	}

	@Override
	public void consumePurchase(final String purchaseToken, OnConsumeFinishedCallback callback) {
		final ConsumeFinishedCallbackAdapter adapter = new ConsumeFinishedCallbackAdapter(callback);
		adapter.start(expiration);
		worker.execute(new BillingCall(adapter) {
			@Override
			void call() throws BillingServiceProviderException {
				analytics.log(new ConnectedConsumeEvent(purchaseToken, ConnectedConsumeEvent.State.STARTED));
				try {
					facade.consumePurchase(purchaseToken);
				} catch (BillingServiceProviderException e) {
					analytics.log(new ConnectedConsumeEvent(purchaseToken, ConnectedConsumeEvent.State.FAILED));
					throw e;
				}
				analytics.log(new ConnectedConsumeEvent(purchaseToken, ConnectedConsumeEvent.State.SUCCESS));
				adapter.onSuccess();
			}
		});
	}

	/**
	 * The purchase takes as long as the player needs, so it does not expire.
	 */
	@Override
	public void launchPurchaseFlow(final Activity activity, final String itemId, final ItemType itemType,
			final String developerPayload, OnPurchaseFinishedCallback callback) {
		analytics.log(new LaunchPurchaseFlowEvent(itemId, itemType.name(), developerPayload));
		final PurchaseFlowCallback flowCallback = new PurchaseFlowCallbackAdapter(callback,
				new PurchaseConverter(BillingContext.getInstance().getCache()), analytics);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Intent intent = facade.initiatePurchaseFlow(itemId, toSpi(itemType), developerPayload, flowCallback);
					if (intent != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.startActivity(intent);
							}
						});
					}
				} catch (UserCancelledException e) {
					flowCallback.onUserCanceled();
				} catch (BillingServiceProviderException e) {
					flowCallback.onError(e.getBillingError());
				}
			}
		});
	}

	@Override
	public void release() {
		worker.shutdown();
		facade.dispose();
		listener.onServiceReleased(this);
	}

	private void logMissingItems(ItemType itemType, List<String> itemIds, Set<String> foundItemIds) {
		Set<String> missingItemIds = new HashSet<String>(itemIds);
		missingItemIds.removeAll(foundItemIds);
		if (!missingItemIds.isEmpty()) {
			IMemory memory = clientContext.getMemory();
			String consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
			int channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
			analytics.log(new MissingItemsEvent(consumerId, channelId, missingItemIds, itemType.name()));
		}
	}

	private static com.solsalor.shared.spi.billing.ItemType toSpi(ItemType itemType) {
		return com.solsalor.shared.spi.billing.ItemType.valueOf(itemType.name());
	}
}
