/*
 * Starts payment for the request that PreparePurchaseState stored under
 * operatorBillingPurchaseRequest, after putting up a progress dialog. exec fires no flow event
 * itself. Results come back only through the PurchaseListener from createChallengeListener, which
 * is handed to whichever task is built.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseListener;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseTask;
import com.solsalor.sdk.billing.operator.common.purchase.item.ItemPurchaseTask;
import com.solsalor.sdk.billing.operator.common.purchase.sms.PurchasePoller;
import com.solsalor.sdk.billing.operator.common.purchase.sms.SmsPurchaseStep;
import com.solsalor.sdk.billing.operator.common.request.SmsPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;

/**
 * Shows a progress dialog and starts the purchase task: SMS for an SMS request, else the item
 * purchase over HTTP.
 * 
 * @see ChildChallengeResultState
 */
public class ChildChallengeState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener, Object... params) {
        IClientContext clientContext = DefaultClientContext.getInstance();
        // The dialog is created and shown before any task is built, with the same event listener
        // and config the flow passed in.
        FlexionScreen progressDialogScreen = clientContext.getClientModuleService().createScreen(
                ScreenRegistry.PROGRESS_DIALOG);
        clientContext.getScreenService().showScreen(progressDialogScreen, eventListener, config, activity);

        PurchaseListener purchaseListener = createChallengeListener(eventListener);

        IBillingContext billingContext = BillingContext.getInstance();
        // A new task is built on every exec, wired to this state's listener. An SMS request is
        // paid by its SMS, then the server is polled for the purchase.
        Object purchaseRequest = session.getAttribute("operatorBillingPurchaseRequest");
        PurchaseTask purchaseTask;
        // instanceof is false for null, so a missing session attribute also takes the item
        // purchase branch.
        if (purchaseRequest instanceof SmsPurchaseRequest) {
            SmsPurchaseRequest smsRequest = (SmsPurchaseRequest) purchaseRequest;
            // The partner id and item type come from the current purchase flow context, not from
            // the request. The partner id is cast to String from the untyped attribute map.
            PurchaseFlowContext context = billingContext.getPurchaseFlowContextManager().getContext();
            PurchasePoller poller = new PurchasePoller(billingContext, purchaseListener,
                    smsRequest.getPurchaseTicketId(), (String) context.getAttributes().get("paymentPartnerId"),
                    context.getItemType());
            // The step and its poller share the one purchaseListener, so both report into the same
            // adapter.
            purchaseTask = new SmsPurchaseStep(smsRequest, activity, purchaseListener, poller);
        } else {
            // This branch takes any request that is not an SMS request. The task gets both
            // contexts and reads what it needs from them, not from the session.
            purchaseTask = new ItemPurchaseTask(clientContext, billingContext, purchaseListener);
        }
        purchaseTask.execute();
    }

    /**
     * Each exec creates a new adapter around this state and the given event listener, so no
     * listener outlives the exec that made it.
     */
    private PurchaseListener createChallengeListener(EventListener eventListener) {
        return new PurchaseListenerAdapter(this, eventListener);
    }

}
