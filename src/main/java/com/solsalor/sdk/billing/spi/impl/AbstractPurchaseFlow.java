package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.GetInAppItemPurchaseTicketAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.StringUtil;

import java.util.Map;

/**
 * A purchase of an item of the Flexion catalogue through a provider's payment screen: the server
 * gives the purchase a ticket, the payment screen runs in PurchaseFlowActivity, and the flow turns
 * its result into a purchase. The launch and result hooks each go by two names; a flow overrides
 * one of each.
 */
public abstract class AbstractPurchaseFlow implements ActivityPurchaseFlow {

    protected IBillingContext billingContext;
    protected IClientContext clientContext;

    public void acceptBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }

    public void acceptClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    public Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        Parcelable params = initiatePurchase(productId, itemType, developerPayload, extras);
        return PurchaseFlowActivity.createIntent(billingContext, clientContext.getAppContext(), this, params);
    }

    /**
     * Gets the purchase a ticket from the server and builds the parameters of the payment screen.
     */
    public Parcelable initiatePurchase(String productId, ItemType itemType, String developerPayload, Map extras)
            throws BillingServiceProviderException {
        PurchaseItem item = billingContext.getCache().getItemCache(itemType).get(productId);
        if (item == null) {
            throw new BillingServiceProviderException(BillingError.itemUnavailable());
        }
        PurchaseFlowContext context = billingContext.getPurchaseFlowContextManager().getContext();
        int internalItemId = Integer.parseInt(item.getInternalId());
        context.setInternalItemId(internalItemId);
        try {
            clientContext.getActionExecutorService().execute(
                    createPrepareAction(internalItemId, context.getPurchaseTicketId(), developerPayload));
        } catch (com.solsalor.shared.Error e) {
            throw new BillingServiceProviderException(BillingError.requestFailed("Could not get a purchase ticket"));
        }
        // Set by the server's reply.
        int purchaseTicketId = context.getPurchaseTicketId();
        if (purchaseTicketId <= 0) {
            throw new BillingServiceProviderException(BillingError.requestFailed("The server gave no purchase ticket"));
        }
        return createParcelableParams(purchaseTicketId, item);
    }

    protected abstract Parcelable createParcelableParams(int purchaseTicketId, PurchaseItem item);

    /**
     * The request for the ticket; the server answers it with InitiatePurchaseSuccessAction.
     */
    protected IAction createPrepareAction(int internalItemId, int validationTicketId, String developerPayload) {
        GetInAppItemPurchaseTicketAction action = new GetInAppItemPurchaseTicketAction();
        action.internalItemId = internalItemId;
        action.developerPayload = StringUtil.coerceToEmptyIfNull(developerPayload);
        return action;
    }

    @Override
    public void startPurchaseFlow(Activity activity, Parcelable params) throws BillingServiceProviderException {
        launchPurchase(activity, params);
    }

    public void launchPurchase(Activity activity, Parcelable params) {
    }

    @Override
    public Purchase handlePurchaseResult(Intent intent) throws BillingServiceProviderException {
        return getPurchaseFromIntent(intent);
    }

    public Purchase getPurchaseFromIntent(Intent intent) throws BillingServiceProviderException {
        return null;
    }
}
