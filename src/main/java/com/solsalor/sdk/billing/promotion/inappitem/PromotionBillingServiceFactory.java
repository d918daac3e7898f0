package com.solsalor.sdk.billing.promotion.inappitem;

import android.content.Intent;

import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.flow.promotion.server.PromotionPurchaseAction;
import com.solsalor.sdk.billing.spi.impl.AbstractBillingProvider;
import com.solsalor.sdk.billing.spi.impl.BillingProviderWrapper;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.Map;

/**
 * Service factory for the provider "promotion", which gives the items of a promotion for free.
 */
public class PromotionBillingServiceFactory implements ServiceFactory {

    @Override
    public Service create() {
        return new BillingProviderWrapper(new PromotionBillingProvider());
    }

    /**
     * Asks the server for the item (PromotionPurchaseAction). It is the caller's only when the
     * server grants it (PromotionPurchaseSuccessAction) and has put the purchase into the cache.
     */
    static class PromotionBillingProvider extends AbstractBillingProvider {

        @Override
        public String getProvider() {
            return "promotion";
        }

        @Override
        public Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map extras,
                PurchaseFlowCallback callback) throws BillingServiceProviderException {
            PromotionPurchaseAction action = new PromotionPurchaseAction();
            action.itemId = productId;
            try {
                clientContext.getActionExecutorService().execute(action);
            } catch (com.solsalor.shared.Error e) {
                throw new BillingServiceProviderException(BillingError.requestFailed("Could not get the promotion item"));
            }
            PurchaseFlowContext context = billingContext.getPurchaseFlowContextManager().getContext();
            Purchase purchase = billingContext.getCache().getPurchases(itemType).get(context.getPurchaseKey());
            if (context.getProperties().get("purchaseResult") != PurchaseResult.SUCCESS || purchase == null) {
                throw new BillingServiceProviderException(BillingError.requestFailed("The server did not grant the promotion item"));
            }
            callback.onSuccess(purchase);
            return null;
        }
    }
}
