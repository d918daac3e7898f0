package com.solsalor.sdk.billing.spi.impl.store;

import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.SpiServiceProviderFactory;
import com.solsalor.client.spi.billing.storeservice.StoreServiceConnector;
import com.solsalor.client.spi.billing.storeservice.StoreServiceProvider;
import com.solsalor.client.spi.billing.storeservice.StoreServicePurchaseFlowDelegate;
import com.solsalor.sdk.billing.ProviderConfigConstants;
import com.solsalor.sdk.billing.spi.impl.BillingProviderWrapper;
import com.solsalor.sdk.billing.spi.impl.externalstore.ExternalStoreBillingDelegate;
import com.solsalor.sdk.billing.spi.impl.externalstore.ExternalStoreBillingProvider;

import java.util.Map;

/**
 * Builds the provider of an external store from its configuration: the classes of its store
 * service, purchase flow and service connector, its package and its service interface.
 */
public class StoreServiceProviderFactory implements SpiServiceProviderFactory {

    @Override
    public Service create(String providerId, Map<String, String> config) throws Exception {
        StoreServiceProvider storeServiceProvider = (StoreServiceProvider) newInstance(config,
                ProviderConfigConstants.KEY_BILLING_SERVICE_CLASS_NAME);
        storeServiceProvider.configure(config);
        StoreServicePurchaseFlowDelegate purchaseFlowDelegate = (StoreServicePurchaseFlowDelegate) newInstance(config,
                ProviderConfigConstants.KEY_PURCHASE_FLOW_DELEGATE_CLASS_NAME);
        StoreServiceConnector storeServiceConnector = (StoreServiceConnector) newInstance(config,
                ProviderConfigConstants.KEY_STORE_SERVICE_CONNECTOR_CLASS_NAME);

        ExternalStoreBillingDelegate delegate = new ExternalStoreBillingDelegate(providerId, storeServiceProvider,
                purchaseFlowDelegate);
        return new BillingProviderWrapper(new ExternalStoreBillingProvider(delegate, delegate, storeServiceConnector,
                config.get(ProviderConfigConstants.KEY_PACKAGE_NAME),
                config.get(ProviderConfigConstants.KEY_SERVICE_INTERFACE)));
    }

    private static Object newInstance(Map<String, String> config, String classNameKey) throws Exception {
        return Class.forName(config.get(classNameKey)).newInstance();
    }
}
