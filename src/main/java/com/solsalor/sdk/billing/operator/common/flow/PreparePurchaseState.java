/*
 * Turns the item chosen in the purchase flow context into a server-prepared purchase and a
 * PurchaseRequest for later states. exec finds the item in the billing cache by type and id, then
 * records its internal id in the flow context. It then runs PreparePurchaseFlowAction and builds
 * the request with PurchaseRequestFactory. Each failure fires PREPARE_PURCHASE_ERROR with
 * PURCHASE_ERROR and a REQUEST_FAILED BillingError and stops. Success fires
 * PREPARE_PURCHASE_SUCCESS only after the session attributes read by ChildChallengeState and
 * ChildChallengeBranchState are set.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;
import android.util.Log;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.operator.server.PreparePurchaseFlowAction;
import com.solsalor.sdk.billing.operator.common.context.IOperatorBillingContext;
import com.solsalor.sdk.billing.operator.common.request.HttpPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequest;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequestFactory;
import com.solsalor.sdk.billing.operator.common.request.SmsPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;
import com.solsalor.sdk.billing.spi.impl.IPurchaseFlowContext;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.spi.billing.ItemType;

/**
 * Prepares the purchase flow on the server, stores the
 * {@link PurchaseRequest} and the child challenge configuration in the
 * session, and populates purchase item specific information to the
 * {@link IOperatorBillingContext}.
 */
public class PreparePurchaseState implements State {

    private static final String TAG = "FlexionOBC-" + PreparePurchaseState.class.getSimpleName();

    /**
     * Both singletons are read once, when the state object is created, and reused by every exec.
     */
    private IClientContext clientContext = DefaultClientContext.getInstance();
    private IBillingContext billingContext = BillingContext.getInstance();

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... params) {
        FlexionScreen progressDialogScreen = clientContext.getClientModuleService().createScreen(
                ScreenRegistry.PROGRESS_DIALOG);
        clientContext.getScreenService().showScreen(progressDialogScreen, eventListener, config, activity);

        IPurchaseFlowContext purchaseFlowContext = billingContext.getPurchaseFlowContextManager().getContext();

        ItemType itemType = purchaseFlowContext.getItemType();
        String itemId = purchaseFlowContext.getItemId();
        String developerPayload = purchaseFlowContext.getDeveloperPayload();

        // The item must already be cached under its type. A miss ends the flow with an error
        // before any server call.
        PurchaseItem purchaseItem = billingContext.getCache().getItemCache(itemType).get(itemId);

        if (purchaseItem == null) {
            eventListener.onEvent(OperatorEvent.PREPARE_PURCHASE_ERROR, OperatorEvent.PURCHASE_ERROR, new BillingError(
                    BillingError.ResponseType.REQUEST_FAILED));
            return;
        }

        Integer purchaseItemId = Integer.valueOf(purchaseItem.getInternalId());
        // The internal id is saved to the flow context before the server call, so it stays set
        // even if preparation then fails.
        billingContext.getPurchaseFlowContextManager().getContext().setInternalItemId(purchaseItemId);
        // The action carries only the developer payload and the internal item id, set as public
        // fields.
        PreparePurchaseFlowAction prepareFlowAction = createPreparePurchaseAction(developerPayload,
                purchaseItemId.intValue());

        // Only com.solsalor.shared.Error is caught. On failure nothing is stored in the
        // session and the context is not populated.
        try {
            IActionExecutorService actionExecutorService = clientContext.getActionExecutorService();
            actionExecutorService.execute(prepareFlowAction);
        } catch (com.solsalor.shared.Error ex) {
            Log.d(TAG, "failed to prepare purchase flow", ex);
            eventListener.onEvent(OperatorEvent.PREPARE_PURCHASE_ERROR, OperatorEvent.PURCHASE_ERROR, new BillingError(
                    BillingError.ResponseType.REQUEST_FAILED));
            return;
        }

        IMemory memory = clientContext.getMemory();
        // The request is built only after the server call succeeds, from client memory, the cached
        // item, the flow context and the payload.
        PurchaseRequestFactory purchaseRequestFactory = new PurchaseRequestFactory(memory, purchaseItem,
                purchaseFlowContext, developerPayload);

        PurchaseRequest purchaseRequest = purchaseRequestFactory.create();
        // ChildChallengeState reads this key back to choose between the SMS step and the item
        // purchase task.
        session.setAttribute("operatorBillingPurchaseRequest", purchaseRequest);
        populatePurchaseFlowContext(purchaseRequest, purchaseItem, purchaseFlowContext);

        // Runs after the request is created, because the challenge settings are taken from it.
        storeChildChallengeConfig(purchaseRequest);

        eventListener.onEvent(OperatorEvent.PREPARE_PURCHASE_SUCCESS);
    }

    private PreparePurchaseFlowAction createPreparePurchaseAction(String developerPayload, int purchaseItemId) {
        PreparePurchaseFlowAction prepareFlowAction = new PreparePurchaseFlowAction();
        prepareFlowAction.developerPayload = developerPayload;
        prepareFlowAction.internalItemId = purchaseItemId;
        return prepareFlowAction;
    }

    private void populatePurchaseFlowContext(PurchaseRequest purchaseRequest, PurchaseItem purchaseItem,
            IPurchaseFlowContext purchaseFlowContext) {
        // Fetched again from the manager's current context. The passed purchaseFlowContext
        // supplies only the application and publisher names.
        IOperatorBillingContext operatorBillingContext = (IOperatorBillingContext) billingContext
                .getPurchaseFlowContextManager().getContext().getOperatorBillingContext();

        // Both names are cast to String from the untyped data map, and a missing entry is stored
        // as null.
        String applicationName = (String) purchaseFlowContext.getData().get("applicationName");
        String publisherName = (String) purchaseFlowContext.getData().get("publisherName");

        // SMS requests report how many destinations they are sent to
        boolean isHttpPurchaseRequest = purchaseRequest instanceof HttpPurchaseRequest;
        // HTTP requests report 0. Any other request is handled as an SMS request and reports its
        // destination array length, so 2 destinations give a count of 2.
        int destinationCount = isHttpPurchaseRequest ? 0 : ((SmsPurchaseRequest) purchaseRequest).getDestinations().length;

        operatorBillingContext.setApplicationName(applicationName);
        operatorBillingContext.setHttpPurchase(isHttpPurchaseRequest);
        operatorBillingContext.setItemTitle(purchaseItem.getTitle());
        operatorBillingContext.setItemPrice(purchaseItem.getPrice());
        operatorBillingContext.setDestinationCount(destinationCount);
        operatorBillingContext.setPublisherName(publisherName);
    }

    private void storeChildChallengeConfig(PurchaseRequest purchaseRequest) {
        // Uses the client context's session, not the Session passed to exec.
        Session session = clientContext.getSession();

        ChildChallengeConfig currentChildChallengeConfig = (ChildChallengeConfig) session
                .getAttribute("childChallengeConfig");
        // An existing config is kept as is, so later requests in the same session do not reset it.
        // A config made with 3 purchases per challenge stays even if the next request says 5.
        if (currentChildChallengeConfig == null) {

            boolean childChallengeEnabled = purchaseRequest.isChildChallengeEnabled();
            int purchasesPerChildChallenge = purchaseRequest.getPurchasesPerChildChallenge();

            currentChildChallengeConfig = new ChildChallengeConfig(childChallengeEnabled, purchasesPerChildChallenge);
        }
        // Written back even when it was already present, which leaves the stored value unchanged.
        session.setAttribute("childChallengeConfig", currentChildChallengeConfig);
    }
}
