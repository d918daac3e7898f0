package com.solsalor.client.spi.billing.storeservice;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;

import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.shared.spi.Configurable;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.storeservice.StorePurchase;

import java.util.List;
import java.util.Map;

/**
 * Store operations run against the service of type S that StoreServiceConnector connects to.
 * Implementations receive that service through init() and their settings through Configurable.
 * Every store call declares both RemoteException, raised when the remote binder call fails, and
 * BillingServiceProviderException, so callers must handle both. getPurchases also returns
 * purchases that were already consumed.
 */
public interface StoreServiceProvider<S extends IInterface> extends Configurable {
    /**
     * Initializes the store service provider.
     *
     * @param service The service.
     * @param context The context.
     */
    public void init(S service, Context context);

    /**
     * Checks whether the devices supports payments of the given type.
     *
     * @param itemType The item type.
     * @return <code>true</code> if the device supports this form of payment.
     * @throws BillingServiceProviderException.
     * @throws RemoteException.
     */
    public boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException, RemoteException;

    /**
     * Retrieves information on the items with the given ids.
     *
     * @param itemType The item type.
     * @param productIds The ids of the products to retrieve information on.
     * @return Information on the item with the given id.
     * @throws BillingServiceProviderException.
     * @throws RemoteException.
     */
    public Map<String, Item> getItemDetails(ItemType itemType, List<String> productIds) throws BillingServiceProviderException, RemoteException;
    
    /**
     * Gets all the purchases for the given item type including the already consumed purchases.
     *
     * @param itemType The item type.
     * @param continuationTokens tokens used to easily get new purchases.
     * @return The list of purchases.
     * @throws BillingServiceProviderException.
     * @throws RemoteException.
     */
    public List<StorePurchase> getPurchases(ItemType itemType, List<String> continuationTokens) throws BillingServiceProviderException, RemoteException;

    /**
     * Consumes a purchase.
     *
     * @param purchaseToken The purchase token.
     * @throws BillingServiceProviderException.
     * @throws RemoteException.
     */
    public void consumePurchase(String purchaseToken) throws BillingServiceProviderException, RemoteException;
}
