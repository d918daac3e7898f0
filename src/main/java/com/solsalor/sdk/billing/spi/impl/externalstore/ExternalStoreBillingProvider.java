/*
 * Binds to an external store's service and makes billing operations wait for that binding. The
 * consume, item-detail, purchase-listing, billing-support and purchase-flow methods each call
 * ensureConnected first. ensureConnected starts a bind when bound is false, polls the service
 * field until it is non-null or the retries run out, and throws if it is still null. Once
 * connected, the consume, details, purchases and support queries go to the parent provider, and
 * purchase flows go to the delegate. connect, dispose and isInstalled read the app context from
 * the inherited billingContext field.
 */
package com.solsalor.sdk.billing.spi.impl.externalstore;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.spi.billing.storeservice.StoreServiceConnector;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.impl.DelegatingBillingServiceProvider;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.util.LogTag;

import java.util.List;
import java.util.Map;

/**
 * A {@link BillingServiceProvider} for an external store. Each operation first makes sure the store's
 * service is bound and then goes to the parent provider; purchase flow intents come from the
 * {@link ExternalStoreBillingDelegate}.
 */
public class ExternalStoreBillingProvider extends DelegatingBillingServiceProvider {

    /**
     * With RETRY_DELAY_MS, this limits waitForConnection to 5 sleeps of 200 ms, about one second
     * after binding starts.
     */
    private static final int MAX_RETRIES = 5;
    private static final long RETRY_DELAY_MS = 200L;
    private final String logTag = LogTag.SPI.getTag(this);

    private StoreServiceConnector storeServiceConnector;
    private String packageName;
    private ServiceConnection serviceConnection;
    private String serviceInterfaceName;

    /**
     * The bound store interface. Null means disconnected: isDisconnected checks only this field,
     * and dispose resets it to null.
     */
    IInterface service;
    protected ExternalStoreBillingDelegate delegate;
    private boolean bound;

    public ExternalStoreBillingProvider(DelegatingBillingServiceProvider parent, ExternalStoreBillingDelegate delegate, StoreServiceConnector storeServiceConnector, String serviceAction, String serviceInterfaceName) {
        super(parent);
        this.delegate = delegate;
        this.storeServiceConnector = storeServiceConnector;
        // The serviceAction argument is kept as packageName, the one value used both to bind in
        // connect and to look the store up in isInstalled.
        this.packageName = serviceAction;
        this.serviceInterfaceName = serviceInterfaceName;
    }

    private ServiceConnection createServiceConnection() {
        return new StoreServiceConnection(this);
    }


    /**
     * Resolves the generated stub by reflection: it loads the class named serviceInterfaceName
     * plus "$Stub" and calls its static asInterface(IBinder). For example, an interface name
     * a.b.IStore leads to class a.b.IStore$Stub. Any failure, such as a missing class or method,
     * is logged and yields null, which the rest of the class treats as still disconnected.
     */
    IInterface asStubInterface(IBinder binder) {
        IInterface service = null;
        try {
            service = (IInterface) Class.forName(serviceInterfaceName + "$Stub").getDeclaredMethod("asInterface", IBinder.class).invoke(null, binder);
        } catch (Exception e) {
            Log.e(logTag, "Could not get service stub for: '" + serviceInterfaceName + "'", e);
        }
        return service;
    }

    /**
     * Blocks the calling thread for up to about a second. Throws BillingServiceProviderException
     * when service is still null after the wait, so no forwarded operation runs without a bound
     * service.
     */
    private void ensureConnected() throws BillingServiceProviderException {
        Log.d(logTag, "Checking connection to store...");
        if (!bound) {
            connect();
        }
        waitForConnection();
        if (isDisconnected()) {
            Log.d(logTag, "Connection could not be established");
            throw new BillingServiceProviderException(BillingError.error("Could not connect to service!"));
        }
        Log.d(logTag, "Connected to store, proceeding with operation");
    }

    private void waitForConnection() {
        int retriesLeft = MAX_RETRIES;
        // Returns at once if already connected; otherwise sleeps between checks and stops early as
        // soon as service becomes non-null.
        while (isDisconnected() && retriesLeft > 0) {
            try {
                Thread.sleep(RETRY_DELAY_MS);
                retriesLeft--;
            } catch (InterruptedException e) {
            }
        }
    }

    private boolean isDisconnected() {
        return service == null;
    }

    @Override
    public void acceptBillingContext(IBillingContext billingContext) {
        super.acceptBillingContext(billingContext);
        delegate.acceptBillingContext(billingContext);
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        super.acceptClientContext(clientContext);
        delegate.acceptClientContext(clientContext);
    }

    @Override
    public boolean connect() {
        Log.d(logTag, "Connecting to store with package name '" + packageName);
        // A new connection object is created and kept on every call, and dispose later unbinds
        // this latest one.
        serviceConnection = createServiceConnection();

        // The boolean is the connector's answer for the bind attempt only. The service itself
        // arrives later, which is why ensureConnected polls afterwards.
        return storeServiceConnector.connect(billingContext.getAppContext(), packageName, serviceConnection);
    }

    @Override
    public void consumePurchase(String token) throws BillingServiceProviderException {
        ensureConnected();

        Log.d(logTag, "Consuming purchase with token: '" + token + "'");
        ((DelegatingBillingServiceProvider) parentProvider).consumePurchase(token);
    }

    @Override
    public void dispose() {
        // Unbinds only when a service was obtained, then clears it so later operations see a
        // disconnected provider.
        if (service != null) {
            billingContext.getAppContext().unbindService(serviceConnection);
            service = null;
        }
    }

    @Override
    public Map getItemDetails(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        ensureConnected();
        Log.d(logTag, "Getting item details from store [itemType: " + itemType + " ,itemIds: " + itemIds + "]");

        // The parent provider is cast to DelegatingBillingServiceProvider for each forwarded call;
        // consume, item details, purchases and billing support all go this way.
        return ((DelegatingBillingServiceProvider) parentProvider).getItemDetails(itemType, itemIds);
    }

    @Override
    public Map getPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        ensureConnected();
        Log.d(logTag, "Getting purchases from store [itemType: " + itemType + " ,itemIds: " + itemIds + "]");

        return ((DelegatingBillingServiceProvider) parentProvider).getPurchases(itemType, itemIds);
    }

    @Override
    public BillingServiceProvider.BillingServiceProviderType getType() {
        return BillingServiceProvider.BillingServiceProviderType.EXTERNAL_STORE;
    }

    @Override
    public Intent initiatePurchaseFlow(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback purchaseFlowCallback) throws BillingServiceProviderException {
        ensureConnected();
        Log.d(logTag, "Getting purchase flow intent from store [itemType: " + itemType + " ,itemId: " + itemId + "]");

        // Unlike the other connected operations, the purchase intent comes from the delegate
        // rather than from the parent provider.
        return delegate.getPurchaseFlowIntent(itemId, itemType, developerPayload, extras, purchaseFlowCallback);
    }

    @Override
    public boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException {
        ensureConnected();

        return ((DelegatingBillingServiceProvider) parentProvider).isBillingSupported(itemType);
    }

    @Override
    public boolean isInstalled() {
        PackageManager packageManager = billingContext.getAppContext().getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
            // installed false. This check needs no service binding.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
            Log.d(logTag, "Store with package name '" + packageName + "' is installed");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "Store with package name '" + packageName + "' not found", e);
        }
        return installed;
    }
}
