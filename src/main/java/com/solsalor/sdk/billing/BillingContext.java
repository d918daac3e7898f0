/*
 * Billing context for one process, built once. On first creation it registers billing flow actions
 * and their executors in the client registry, adds a dependency injector bound to the new
 * instance, and registers the store service provider factories. After that, callers reach it
 * through getInstance and use its getters. Each getter creates its cache or service on first use
 * under the instance lock and returns that same object on later calls. createInstance must run
 * before getInstance, which throws until it has. Building the item mapping cache also builds the
 * availability cache, and the two share it.
 */
package com.solsalor.sdk.billing;

import android.content.Context;
import android.util.Log;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.flow.PersistMemoryActionExecutor;
import com.solsalor.client.flow.ServerDispatchExecutor;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.spi.SpiServiceProviderFactory;
import com.solsalor.client.spi.SpiServiceProviderFactoryLocator;
import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.cache.StoreItemCache;
import com.solsalor.sdk.billing.cache.impl.ItemMappingCache;
import com.solsalor.sdk.billing.cache.impl.SdkAvailabilityCache;
import com.solsalor.sdk.billing.cache.impl.SdkCache;
import com.solsalor.sdk.billing.cache.impl.StoreItemCacheImpl;
import com.solsalor.sdk.billing.executors.AddItemToCacheExecutor;
import com.solsalor.sdk.billing.executors.AddPurchaseToCacheExecutor;
import com.solsalor.sdk.billing.executors.BillingPriorityListExecutor;
import com.solsalor.sdk.billing.executors.CacheClearExecutor;
import com.solsalor.sdk.billing.executors.DeliverPurchaseResultExecutor;
import com.solsalor.sdk.billing.executors.InitiatePurchaseExecutor;
import com.solsalor.sdk.billing.executors.SetItemMappingCacheExecutor;
import com.solsalor.sdk.billing.executors.SetSdkAvailabilityCacheExecutor;
import com.solsalor.sdk.billing.digitalwallet.DigitalWalletPreparePurchaseExecutor;
import com.solsalor.sdk.billing.operator2.MoIdentificationSuccessExecutor;
import com.solsalor.sdk.billing.operator2.PreparePurchaseFlowExecutor;
import com.solsalor.sdk.billing.operator2.ProxyIdentificationExecutor;
import com.solsalor.sdk.billing.operator2.PurchaseFailedExecutor;
import com.solsalor.sdk.billing.operator2.PurchaseSuccessExecutor;
import com.solsalor.sdk.billing.operator2.WebserviceIdentificationExecutor;
import com.solsalor.sdk.billing.executor.promotion.PromotionPurchaseSuccessExecutor;
import com.solsalor.sdk.billing.flow.AddItemToCacheAction;
import com.solsalor.sdk.billing.flow.AddPurchaseToCacheAction;
import com.solsalor.sdk.billing.flow.ConsumePurchaseAction;
import com.solsalor.sdk.billing.flow.DeliverPurchaseResultSuccessAction;
import com.solsalor.sdk.billing.flow.ErrorAction;
import com.solsalor.sdk.billing.flow.GetFlexionKeyAction;
import com.solsalor.sdk.billing.flow.GetInAppItemPurchaseTicketAction;
import com.solsalor.sdk.billing.flow.GetItemMappingCacheAction;
import com.solsalor.sdk.billing.flow.GetPurchaseFromTicketAction;
import com.solsalor.sdk.billing.flow.GetSdkAvailabilityCacheAction;
import com.solsalor.sdk.billing.flow.InitSdkFatAction;
import com.solsalor.sdk.billing.flow.InitiatePurchaseSuccessAction;
import com.solsalor.sdk.billing.flow.LegacyFortumoPurchaseResultAction;
import com.solsalor.sdk.billing.flow.SetItemMappingCacheAction;
import com.solsalor.sdk.billing.flow.SetSdkAvailabilityCacheAction;
import com.solsalor.sdk.billing.flow.UpdateCacheAction;
import com.solsalor.sdk.billing.flow.digitalwallet.client.DigitalWalletPreparePurchaseFlowSuccessAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DigitalWalletPreparePurchaseFlowAction;
import com.solsalor.sdk.billing.flow.games4ru.server.Games4rUInitializeAction;
import com.solsalor.sdk.billing.flow.games4ru.server.Games4rUPurchaseFlowInitiatedAction;
import com.solsalor.sdk.billing.flow.linkout.LinkOutToStorePurchaseFlowInitiatedAction;
import com.solsalor.sdk.billing.flow.o2subsclub.server.O2SubsClubInitializeAction;
import com.solsalor.sdk.billing.flow.operator.client.MoIdentificationSuccessAction;
import com.solsalor.sdk.billing.flow.operator.client.PreparePurchaseFlowSuccessAction;
import com.solsalor.sdk.billing.flow.operator.client.ProxyIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseFailedAction;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseSuccessAction;
import com.solsalor.sdk.billing.flow.operator.client.WebserviceIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.CheckMoIdentificationStatusAction;
import com.solsalor.sdk.billing.flow.operator.server.FinishOperatorIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.PreparePurchaseFlowAction;
import com.solsalor.sdk.billing.flow.operator.server.PurchaseAction;
import com.solsalor.sdk.billing.flow.operator.server.StartOperatorIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.WebserviceIdentificationSuccessAction;
import com.solsalor.sdk.billing.flow.promotion.client.PromotionPurchaseSuccessAction;
import com.solsalor.sdk.billing.flow.promotion.server.PromotionPurchaseAction;
import com.solsalor.sdk.billing.signature.SignatureDataProvider;
import com.solsalor.sdk.billing.signature.SignatureService;
import com.solsalor.sdk.billing.signature.SignatureServiceImpl;
import com.solsalor.sdk.billing.spi.impl.FlexionErrorMapper;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContextManager;
import com.solsalor.sdk.billing.spi.impl.store.StoreServiceProviderFactory;
import com.solsalor.sdk.push.PushRegistrationAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.flow.client.PersistMemoryAction;
import com.solsalor.shared.flow.server.AnalyticsEventAction;
import com.solsalor.shared.flow.server.GetBillingProviderPriorityAction;
import com.solsalor.shared.flow.server.GetBillingProviderPrioritySuccessAction;
import com.solsalor.shared.flow.server.store.DeliverSignedStorePurchasesAction;
import com.solsalor.util.LogTag;

/**
 * All getters lock on this instance, so threads asking for the same service at the same moment
 * still end up with a single shared object.
 */
public class BillingContext implements IBillingContext {

	/**
	 * Used only for the info log written when the Google Play factory cannot be loaded.
	 */
	private static final String TAG = LogTag.SPI.getTag(BillingContext.class);

	/**
	 * Source of the app context, the registry, the service loader, the factory locator and the
	 * action executor service. Set once in the constructor and passed into several lazily built
	 * caches.
	 */
	private final IClientContext clientContext;
	/**
	 * Read and written only inside synchronized static methods, so it uses the class lock. No
	 * method in this class sets it back to null, so once created it lasts for the life of the
	 * class.
	 */
	private static BillingContext INSTANCE;
	/**
	 * This and the fields below stay null until their getter is first called. Each is then built
	 * once and reused; nothing here replaces or clears them.
	 */
	private ISDKCache cache;
	private ISDKAvailabilityCache sdkAvailabilityCache;
	private IItemMappingCache itemMappingCache;
	private IDataFilterService dataFilterService;
	private FlexionErrorMapper errorMapper;
	private PurchaseFlowContextManager purchaseFlowContextManager;
	private SignatureService signatureService;
	private StoreItemCache storeItemCache;

	/**
	 * Private, so every instance goes through createInstance and its registry setup.
	 */
	private BillingContext(IClientContext clientContext) {
		this.clientContext = clientContext;
	}

	/**
	 * Idempotent: only the first call stores the context and sets up the registry and factories.
	 * Later calls ignore their argument and return the existing instance. INSTANCE is assigned
	 * before initialiseRegistry because that method passes INSTANCE to the dependency injector;
	 * with the order swapped the injector would receive null.
	 */
	public static synchronized IBillingContext createInstance(IClientContext clientContext) {
		if (INSTANCE == null) {
			INSTANCE = new BillingContext(clientContext);
			initialiseRegistry(clientContext.getRegistry());
			registerBillingServiceProviderFactories(clientContext.getServiceLoader(), clientContext.getServiceProviderFactoryLocator());
		}

		return INSTANCE;
	}

	/**
	 * Fails fast with IllegalStateException rather than returning null when createInstance has not
	 * run. Use isAlive to check without the exception.
	 */
	public static synchronized IBillingContext getInstance() {
		if (INSTANCE == null) {
			throw new IllegalStateException("BILLING context does not exist!");
		}
		return INSTANCE;
	}

	/**
	 * Each associate call binds an action id to its action class and to a new executor instance.
	 * Request-style actions get a ServerDispatchExecutor. Most SUCCESS replies, plus the
	 * cache-setting and add-to-cache actions, get an executor of their own.
	 * WEBSERVICE_IDENTIFICATION_SUCCESS is the exception and goes through ServerDispatchExecutor.
	 */
	private static void initialiseRegistry(IRegistry registry) {
		registry.associate(IId.ACTION_SDK_CONSUME_PURCHASE, ConsumePurchaseAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SDK_INITIATE_PURCHASE, GetInAppItemPurchaseTicketAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SDK_INITIATE_PURCHASE_SUCCESS, InitiatePurchaseSuccessAction.class, new InitiatePurchaseExecutor());
		registry.associate(IId.ACTION_SDK_LEGACY_FORTUMO_PURCHASE_RESULT, LegacyFortumoPurchaseResultAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SDK_DELIVER_PURCHASE_RESULT, DeliverPurchaseResultAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SDK_DELIVER_PURCHASE_RESULT_SUCCESS, DeliverPurchaseResultSuccessAction.class, new DeliverPurchaseResultExecutor());
		registry.associate(IId.ACTION_DIGITAL_WALLET_PREPARE_PURCHASE_FLOW, DigitalWalletPreparePurchaseFlowAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_DIGITAL_WALLET_PREPARE_PURCHASE_FLOW_SUCCESS, DigitalWalletPreparePurchaseFlowSuccessAction.class, new DigitalWalletPreparePurchaseExecutor());
		// The generic SDK error action is not dispatched anywhere; it is handled by the
		// cache-clearing executor.
		registry.associate(IId.ACTION_SDK_ERROR, ErrorAction.class, new CacheClearExecutor());
		registry.associate(IId.ACTION_SET_SDK_AVAILABILITY_CACHE, SetSdkAvailabilityCacheAction.class, new SetSdkAvailabilityCacheExecutor());
		registry.associate(IId.ACTION_GET_SDK_AVAILABILITY_CACHE, GetSdkAvailabilityCacheAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SET_ITEM_MAPPING_CACHE, SetItemMappingCacheAction.class, new SetItemMappingCacheExecutor());
		registry.associate(IId.ACTION_GET_ITEM_MAPPING_CACHE, GetItemMappingCacheAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_SDK_UPDATE_CACHE, UpdateCacheAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_ADD_ITEM_TO_CACHE, AddItemToCacheAction.class, new AddItemToCacheExecutor());
		registry.associate(IId.ACTION_ADD_PURCHASE_TO_CACHE, AddPurchaseToCacheAction.class, new AddPurchaseToCacheExecutor());
		registry.associate(IId.ACTION_PUSH_REGISTRATION, PushRegistrationAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_INIT_SDK_FAT_ACTION, InitSdkFatAction.class, new ServerDispatchExecutor());
		// Persist-memory is registered here too, with the executor from the client core package,
		// not a billing executor.
		registry.associate(IId.ACTION_PERSIST_MEMORY, PersistMemoryAction.class, new PersistMemoryActionExecutor());
		registry.associate(IId.ACTION_GET_FLEXION_KEY_ACTION, GetFlexionKeyAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_DELIVER_SIGNED_STORE_PURCHASES_ACTION, DeliverSignedStorePurchasesAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_GET_PURCHASE_FROM_TICKET_ACTION, GetPurchaseFromTicketAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PREPARE_PURCHASE_FLOW, PreparePurchaseFlowAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PREPARE_PURCHASE_FLOW_SUCCESS, PreparePurchaseFlowSuccessAction.class, new PreparePurchaseFlowExecutor());
		registry.associate(IId.ACTION_PURCHASE_ACTION, PurchaseAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_START_OPERATOR_IDENTIFICATION, StartOperatorIdentificationAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PROXY_IDENTIFICATION, ProxyIdentificationAction.class, new ProxyIdentificationExecutor());
		registry.associate(IId.ACTION_FINISH_OPERATOR_IDENTIFICATION, FinishOperatorIdentificationAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PURCHASE_SUCCESS, PurchaseSuccessAction.class, new PurchaseSuccessExecutor());
		registry.associate(IId.ACTION_PURCHASE_FAILED, PurchaseFailedAction.class, new PurchaseFailedExecutor());
		registry.associate(IId.ACTION_WEBSERVICE_IDENTIFICATION_ACTION, WebserviceIdentificationAction.class, new WebserviceIdentificationExecutor());
		registry.associate(IId.ACTION_WEBSERVICE_IDENTIFICATION_SUCCESS_ACTION, WebserviceIdentificationSuccessAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_CHECK_MO_IDENTIFICATION_ACTION, CheckMoIdentificationStatusAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_MO_IDENTIFICATION_SUCCESS, MoIdentificationSuccessAction.class, new MoIdentificationSuccessExecutor());
		registry.associate(IId.ACTION_GAMES4RU_INITIALIZE, Games4rUInitializeAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_GAMES4RU_PURCHASE_FLOW_INITIATED, Games4rUPurchaseFlowInitiatedAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_O2_SUBS_CLUB_INITIALIZE, O2SubsClubInitializeAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_LINKOUT_TO_STORE_PURCHASE_FLOW_INITIATED, LinkOutToStorePurchaseFlowInitiatedAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PROMOTION_PURCHASE, PromotionPurchaseAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_PROMOTION_PURCHASE_SUCCESS, PromotionPurchaseSuccessAction.class, new PromotionPurchaseSuccessExecutor());
		registry.associate(IId.ACTION_ANALYTICS_EVENT, AnalyticsEventAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_GET_BILLING_PROVIDER_PRIORITY, GetBillingProviderPriorityAction.class, new ServerDispatchExecutor());
		registry.associate(IId.ACTION_GET_BILLING_PROVIDER_PRIORITY_SUCCESS, GetBillingProviderPrioritySuccessAction.class, new BillingPriorityListExecutor());
		// Runs after all associations and needs INSTANCE to be set already, which createInstance
		// ensures.
		registry.addDependencyInjector(new BillingContextDependencyInjector(INSTANCE));
	}

	/**
	 * Lets callers test for the singleton without the exception that getInstance throws.
	 */
	public static synchronized boolean isAlive() {
		return INSTANCE != null;
	}

	/**
	 * Registers the billing service provider factories; the Google Play factory is only
	 * registered when its class is present.
	 */
	private static void registerBillingServiceProviderFactories(ServiceLoader serviceLoader, SpiServiceProviderFactoryLocator factoryLocator) {
		// The generic store factory is always registered, whatever happens to the Google Play
		// lookup below.
		factoryLocator.registerFactory("storeServiceProvider", new StoreServiceProviderFactory());

		// The Google Play factory is loaded by reflection, so this class has no compile-time
		// dependency on it. Catching Exception also swallows instantiation failures and a
		// ClassCastException if the class is not a SpiServiceProviderFactory. Every such case ends
		// in the same info log, and only the store factory stays registered.
		try {
			factoryLocator.registerFactory("googlePlayStoreServiceProvider", (SpiServiceProviderFactory) Class.forName("com.solsalor.sdk.billing.spi.impl.googleplay.GooglePlayStoreServiceProviderFactory").newInstance());
		} catch (Exception e) {
			Log.i(TAG, "No factory wrapped in for type 'googlePlayStoreServiceProvider'");
		}
	}

	@Override
	public Context getAppContext() {
		// Delegates to the client context; it is not cached here.
		return clientContext.getAppContext();
	}

	@Override
	public synchronized ISDKCache getCache() {
		if (cache == null) {
			// SdkCache receives the client context directly.
			cache = new SdkCache(clientContext);
		}
		return cache;
	}

	@Override
	public synchronized IDataFilterService getDataFilterService() {
		if (dataFilterService == null) {
			dataFilterService = new DataFilterServiceImpl();
		}
		return dataFilterService;
	}

	@Override
	public synchronized FlexionErrorMapper getErrorMapper() {
		if (errorMapper == null) {
			errorMapper = new FlexionErrorMapper();
		}
		return errorMapper;
	}

	@Override
	public synchronized IItemMappingCache getItemMappingCache() {
		if (itemMappingCache == null) {
			// Calls getSdkAvailabilityCache while holding the lock. Java monitors are reentrant,
			// so this does not deadlock, and the item mapping cache gets the same availability
			// cache that other callers receive.
			itemMappingCache = new ItemMappingCache(clientContext.getActionExecutorService(), getSdkAvailabilityCache());
		}
		return itemMappingCache;
	}

	@Override
	public synchronized PurchaseFlowContextManager getPurchaseFlowContextManager() {
		if (purchaseFlowContextManager == null) {
			purchaseFlowContextManager = new PurchaseFlowContextManager();
		}
		return purchaseFlowContextManager;
	}

	@Override
	public synchronized ISDKAvailabilityCache getSdkAvailabilityCache() {
		if (sdkAvailabilityCache == null) {
			sdkAvailabilityCache = new SdkAvailabilityCache(clientContext);
		}
		return sdkAvailabilityCache;
	}

	@Override
	public synchronized SignatureService getSignatureService() {
		if (signatureService == null) {
			// The SignatureDataProvider is created together with the service, so there is one
			// provider per service instance.
			signatureService = new SignatureServiceImpl(clientContext, new SignatureDataProvider());
		}
		return signatureService;
	}

	@Override
	public synchronized StoreItemCache getStoreItemCache() {
		if (storeItemCache == null) {
			// Unlike the other caches, it is built without the client context.
			storeItemCache = new StoreItemCacheImpl();
		}
		return storeItemCache;
	}

}
