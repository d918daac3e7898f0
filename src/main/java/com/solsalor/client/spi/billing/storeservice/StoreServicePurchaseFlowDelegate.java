package com.solsalor.client.spi.billing.storeservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IInterface;
import android.os.Parcelable;

import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.storeservice.StorePurchase;

import java.util.Map;

/**
 * Store service purchase flow handler.
 *
 * @param <S> The actual service type. Some for this purpose you would use the actual Android service.
 * @param <T> The type of parameters that are necessary for purchase flow in order to safely delegate
 * the purchase processing to STORE.
 */
public interface StoreServicePurchaseFlowDelegate<S extends IInterface, T extends Parcelable> {
    /**
     * Initializes the store service provider.
     *
     * @param service The service.
     * @param context The context.
     */
    public void init(S service, Context context);
    /**
     * Prepares (and returns) the purchase flow parameters that are to be required for #launchPurchaseFlow().
     *
     * @param productId
     * @param itemType
     * @param developerPayload
     * @param extraParams
     * @return The purchase flow params for a request.
     * @throws BillingServiceProviderException
     */
    public T preparePurchaseFlowParams(String productId, ItemType itemType, String developerPayload, Map<String, ?> extraParams) throws BillingServiceProviderException;
    /**
     * Launches a purchase flow for the given parameter object.
     *
     * @param activity
     * @param requestCode
     * @param params This is the object that has been prepared in preparePurchaseFlowParams().
     * @throws Exception
     */
    public void launchPurchaseFlow(Activity activity, int requestCode, T params) throws Exception;
    /**
     * This is invoked when the purchase flow returns so that the flow handler can process the result
     * from the purchase intent.
     *
     * @param intent The result intent as a result of the purchase.
     * @return The store purchase resulting from interpreting the purchase intent.
     * @throws BillingServiceProviderException
     */
    public StorePurchase processPurchaseResult(Intent intent) throws BillingServiceProviderException;
}
