package com.solsalor.sdk.billing.spi.impl.externalstore;

import android.app.Activity;
import android.content.Intent;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.spi.billing.storeservice.StoreServiceProvider;
import com.solsalor.client.spi.billing.storeservice.StoreServicePurchaseFlowDelegate;
import com.solsalor.sdk.billing.spi.impl.ActivityPurchaseFlow;
import com.solsalor.sdk.billing.spi.impl.DelegatingBillingServiceProvider;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowActivity;
import com.solsalor.sdk.billing.spi.impl.externalstore.purchase.PurchaseCache;
import com.solsalor.sdk.billing.spi.impl.externalstore.purchase.PurchaseJsonSerializer;
import com.solsalor.sdk.billing.spi.impl.externalstore.purchase.PurchaseMapDecoder;
import com.solsalor.sdk.billing.spi.impl.externalstore.purchase.PurchaseParameters;
import com.solsalor.shared.flow.server.store.DeliverSignedStorePurchasesAction;
import com.solsalor.shared.flow.server.store.TranscodableStorePurchase;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;
import com.solsalor.shared.spi.billing.storeservice.StorePurchase;
import com.solsalor.util.LogTag;
import com.solsalor.util.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The external store's side of ExternalStoreBillingProvider: its store service and its purchase
 * flow, both set up with the store's bound service. Purchases made through the flow are kept in
 * the "billing" persistence until consumed, and the store's signed purchases go to the server.
 */
public class ExternalStoreBillingDelegate extends DelegatingBillingServiceProvider implements ActivityPurchaseFlow {

    private static final int REQUEST_CODE = 1004;
    private final String logTag = LogTag.SPI.getTag(this);

    private final String providerId;
    private final StoreServiceProvider storeServiceProvider;
    private final StoreServicePurchaseFlowDelegate purchaseFlowDelegate;

    public ExternalStoreBillingDelegate(String providerId, StoreServiceProvider storeServiceProvider,
            StoreServicePurchaseFlowDelegate purchaseFlowDelegate) {
        super(null);
        this.providerId = providerId;
        this.storeServiceProvider = storeServiceProvider;
        this.purchaseFlowDelegate = purchaseFlowDelegate;
    }

    void init(IInterface service) {
        storeServiceProvider.init(service, clientContext.getAppContext());
        purchaseFlowDelegate.init(service, clientContext.getAppContext());
    }

    @Override
    public String getProvider() {
        return providerId;
    }

    @Override
    public void configure(Map<String, String> properties) {
        storeServiceProvider.configure(properties);
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public boolean connect() {
        return true;
    }

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingServiceProviderException {
        try {
            return storeServiceProvider.getItemDetails(itemType, itemIds);
        } catch (RemoteException e) {
            throw storeFailed(e);
        }
    }

    /**
     * The store's purchases go to the server; the ones bought here and not consumed are returned.
     */
    @Override
    public Map<String, Purchase> getPurchases(ItemType itemType, List<String> continuationToken) throws BillingServiceProviderException {
        try {
            deliver(storeServiceProvider.getPurchases(itemType, continuationToken));
        } catch (RemoteException e) {
            throw storeFailed(e);
        }
        return getPurchaseCache().getPurchases(itemType);
    }

    @Override
    public boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException {
        try {
            return storeServiceProvider.isBillingSupported(itemType);
        } catch (RemoteException e) {
            throw storeFailed(e);
        }
    }

    @Override
    public void consumePurchase(String purchaseToken) throws BillingServiceProviderException {
        try {
            storeServiceProvider.consumePurchase(purchaseToken);
        } catch (RemoteException e) {
            throw storeFailed(e);
        }
        getPurchaseCache().removePurchase(purchaseToken);
    }

    @Override
    public BillingServiceProviderType getType() {
        return BillingServiceProviderType.EXTERNAL_STORE;
    }

    @Override
    public Intent initiatePurchaseFlow(String itemId, ItemType itemType, String developerPayload, Map<String, ?> extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        return getPurchaseFlowIntent(itemId, itemType, developerPayload, extras, callback);
    }

    public Intent getPurchaseFlowIntent(String itemId, ItemType itemType, String developerPayload, Map extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        Parcelable params = purchaseFlowDelegate.preparePurchaseFlowParams(itemId, itemType, developerPayload, extras);
        getPurchaseCache().saveCurrentPurchaseParameters(new PurchaseParameters(itemId, itemType.name(),
                StringUtil.coerceToEmptyIfNull(developerPayload)));
        return PurchaseFlowActivity.createIntent(billingContext, clientContext.getAppContext(), this, params);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void startPurchaseFlow(Activity activity, Parcelable params) throws BillingServiceProviderException {
        try {
            purchaseFlowDelegate.launchPurchaseFlow(activity, REQUEST_CODE, params);
        } catch (Exception e) {
            throw storeFailed(e);
        }
    }

    /**
     * The store's delegate rejects a purchase that the store did not make.
     */
    @Override
    public Purchase handlePurchaseResult(Intent intent) throws BillingServiceProviderException {
        StorePurchase storePurchase = purchaseFlowDelegate.processPurchaseResult(intent);
        PurchaseCache purchaseCache = getPurchaseCache();
        try {
            PurchaseParameters parameters = purchaseCache.getCurrentPurchaseParameters();
            Purchase purchase = new Purchase(parameters.getItemType(), storePurchase.getPurchaseToken(),
                    parameters.getItemId(), new Date(), PurchaseState.PURCHASED, parameters.getDeveloperPayload(),
                    storePurchase.getPurchaseToken(), providerId);
            purchaseCache.savePurchase(purchase);
            purchaseCache.clearCurrentPurchase();
            deliver(Collections.singletonList(storePurchase));
            return purchase;
        } catch (JSONException e) {
            throw storeFailed(e);
        }
    }

    private void deliver(List<StorePurchase> storePurchases) {
        DeliverSignedStorePurchasesAction action = new DeliverSignedStorePurchasesAction();
        action.providerId = providerId;
        for (StorePurchase storePurchase : storePurchases) {
            action.purchaseDataList.add(new TranscodableStorePurchase(storePurchase));
        }
        try {
            clientContext.getActionExecutorService().execute(action);
        } catch (com.solsalor.shared.Error e) {
            Log.w(logTag, "Could not deliver the store's purchases", e);
        }
    }

    private PurchaseCache getPurchaseCache() {
        PurchaseJsonSerializer serializer = new PurchaseJsonSerializer();
        return new PurchaseCache(clientContext.getPersistenceService(), new PurchaseMapDecoder(serializer), serializer);
    }

    private BillingServiceProviderException storeFailed(Exception e) {
        Log.w(logTag, "Store call failed", e);
        return new BillingServiceProviderException(BillingError.error("Store call failed: " + e.getMessage()));
    }
}
