package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.Map;

/**
 * A purchase through the operator's own purchase activity, which PurchaseFlowActivity starts for
 * a result.
 */
public abstract class OperatorActivityFlowBase implements ActivityPurchaseFlow {

    protected IBillingContext billingContext;
    protected IClientContext clientContext;

    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }

    public void acceptClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    public Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        Parcelable request = createRequest(productId, itemType, developerPayload, extras);
        return PurchaseFlowActivity.createIntent(billingContext, clientContext.getAppContext(), this, request);
    }

    public abstract Parcelable createRequest(String productId, ItemType itemType, String developerPayload, Map extras);

    public abstract void startOperatorActivity(Activity activity, Parcelable request);

    public abstract Purchase processPurchaseResult(Intent intent) throws BillingServiceProviderException;

    @Override
    public void startPurchaseFlow(Activity activity, Parcelable params) {
        startOperatorActivity(activity, params);
    }

    @Override
    public Purchase handlePurchaseResult(Intent intent) throws BillingServiceProviderException {
        return processPurchaseResult(intent);
    }
}
