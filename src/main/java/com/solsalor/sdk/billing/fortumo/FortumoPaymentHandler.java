/*
 * Turns Fortumo payment results, from either an activity result or a broadcast, into SDK purchase
 * outcomes. handleActivityResult wraps the intent in a FortumoPaymentResult, rejects ticket ids of
 * zero or below, then branches on the billing status. Cancel and failure statuses end in
 * exceptions. Success reports to the server on a background thread and returns a PURCHASED
 * Purchase. Pending reads the server's copy from the billing cache and answers through the flow
 * callback. handleBroadcastResult only forwards success or failure to the server, and both paths
 * need the billing context set through the constructor or setter beforehand.
 */
package com.solsalor.sdk.billing.fortumo;

import android.content.Intent;
import android.util.Log;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.spi.billing.UserCancelledException;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.fortumo.keys.FortumoKeys;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;

import java.util.Date;

import mp.PaymentResponse;

public class FortumoPaymentHandler {

    static final Object lock = new Object();

    IClientContext clientContext;
    private IBillingContext billingContext;

    public FortumoPaymentHandler(IClientContext clientContext, IBillingContext billingContext) {
        this.clientContext = clientContext;
        this.billingContext = billingContext;
    }

    /**
     * Only a success status yields a Purchase from here; pending yields null with its outcome sent
     * through the callback, and every other status throws. For example, status 3 throws
     * REQUEST_FAILED, while an unlisted value such as 7 throws ERROR with the "Unknown response"
     * message.
     */
    private Purchase handleFortumoResult(final FortumoPaymentResult fortumoResult) throws BillingServiceProviderException {
        final int status = fortumoResult.getBillingStatus();

        logMessage("RESULT Purchase : ticket id " + fortumoResult.getPurchaseTicketId()
                + " status " + fortumoResult.getBillingStatus());

        // 0: cancelled, 1: pending, 2: success, 3: failed
        switch (status) {
            case 0:
                return handleCancelled();
            case 1:
                return handlePendingPurchase(fortumoResult);
            case 2:
                return handleSuccessPurchase(fortumoResult);
            case 3:
                return failPurchase(BillingError.ResponseType.REQUEST_FAILED, "Payment request failed");
            default:
                return failPurchase(BillingError.ResponseType.ERROR, "Unknown response from Fortumo");
        }
    }

    /**
     * The server is told STATUS_OK before the flow context is read, so delivery happens even when
     * no flow is active; in that case getContext throws IllegalStateException, which is logged,
     * and null is returned instead of a Purchase.
     */
    private Purchase handleSuccessPurchase(FortumoPaymentResult fortumoResult) {
        logMessage("Processing FortumoActivity payment with fortumo status SUCCESS");
        String purchaseStatus = FortumoKeys.STATUS_OK;
        // Delivery runs on its own thread, so the Purchase below may be returned before the server
        // has received the status.
        deliverPurchaseResult(fortumoResult, purchaseStatus);

        Purchase purchase = null;

        try {
            PurchaseFlowContext purchaseContext = billingContext.getPurchaseFlowContextManager().getContext();
            String requestNonce = purchaseContext.getRequestNonce();
            purchase = buildPurchase(fortumoResult, requestNonce);
        } catch (IllegalStateException e) {
            Log.w(getClass().getSimpleName(), e.getMessage(), e);
        }

        return purchase;
    }

    /**
     * The result goes only to the flow's callback, never to the return value, which is null on
     * every path that does not throw.
     */
    private Purchase handlePendingPurchase(final FortumoPaymentResult fortumoResult) throws BillingServiceProviderException {
        logMessage("Processing FortumoActivity payment with fortumo status PENDING");

        final PurchaseFlowContext purchaseContext;
        try {
            purchaseContext = billingContext.getPurchaseFlowContextManager().getContext();
        } catch (IllegalStateException e) {
            // With no active purchase flow there is no callback to notify, so the pending result
            // is reported as a failed request instead.
            throw new BillingServiceProviderException(new BillingError(BillingError.ResponseType.REQUEST_FAILED, "Payment request failed"));
        }
        final PurchaseFlowCallback purchaseCallback = purchaseContext.getCallback();

        Purchase purchase;
        String requestNonce = purchaseContext.getRequestNonce();
        ItemType itemType = purchaseContext.getItemType();


        // The server's copy is keyed by the flow's nonce and item type and may already have moved
        // past PENDING, which decides which callback fires below.
        purchase = billingContext.getCache().getPurchaseFromServer(requestNonce, itemType);
        if (purchase == null) {
            purchaseCallback.onError(new BillingError(BillingError.ResponseType.ERROR, "Failed to process purchase (pending)!"));
        } else {
            PurchaseState purchaseState = purchase.getState();
            if (purchaseState == PurchaseState.PENDING) {
                // keep pending
                purchaseCallback.onPending(purchase);
            } else {
                // no longer pending
                purchaseCallback.onSuccess(purchase);
            }
        }

        return null;
    }

    /**
     * The ticket id is turned into a string and used in two constructor slots. For example, ticket
     * 42 becomes "42" in both. The timestamp is the local time of handling, and the state is
     * always PURCHASED.
     */
    private Purchase buildPurchase(final FortumoPaymentResult fortumoResult, final String requestNonce) {
        final String purchaseTicket = String.valueOf(fortumoResult.getPurchaseTicketId());
        return new Purchase(
                fortumoResult.getItemType(),
                purchaseTicket,
                requestNonce,
                new Date(System.currentTimeMillis()),
                PurchaseState.PURCHASED,
                fortumoResult.getPurchaseRef(),
                purchaseTicket,
                FortumoKeys.PROVIDER_NAME
        );
    }

    /**
     * A broadcast has no purchase flow to answer, so only the final outcomes are sent on to the
     * server: 2 as STATUS_OK and 3 as STATUS_FAILED. Cancelled, pending and unknown statuses are
     * only logged.
     */
    private void handleReceiverStatus(final FortumoPaymentResult fortumoResult) {
        logMessage("RECEIVER Purchase : ticket id " + fortumoResult.getPurchaseTicketId()
                + " status " + fortumoResult.getBillingStatus());

        switch (fortumoResult.getBillingStatus()) {
            case 2:
                deliverPurchaseResult(fortumoResult, FortumoKeys.STATUS_OK);
                break;
            case 3:
                deliverPurchaseResult(fortumoResult, FortumoKeys.STATUS_FAILED);
                break;
            default:
                logMessage("Ignoring broadcast message : ticket id " + fortumoResult.getPurchaseTicketId()
                        + " status " + fortumoResult.getBillingStatus());
                break;
        }
    }

    /**
     * Each call builds a new action carrying the ticket id, the provider name and a purchaseStatus
     * property, and starts a new thread for it. The thread is not joined, so no delivery error
     * reaches the caller.
     */
    private void deliverPurchaseResult(final FortumoPaymentResult fortumoResult,
                                       String purchaseStatus) {
        DeliverPurchaseResultAction deliverPurchaseResultAction = new DeliverPurchaseResultAction();
        deliverPurchaseResultAction.purchaseTicketId = fortumoResult.getPurchaseTicketId();
        deliverPurchaseResultAction.sdk = FortumoKeys.PROVIDER_NAME;
        deliverPurchaseResultAction.properties.put("purchaseStatus", purchaseStatus);

        Thread deliverPurchaseResultTask = new Thread(new PurchaseStatusRunnable(this, deliverPurchaseResultAction, purchaseStatus));
        deliverPurchaseResultTask.start();
    }

    /**
     * A ticket id of zero or below means no usable payment came back, and it is rejected as
     * REQUEST_FAILED before the status is examined.
     */
    public Purchase handleActivityResult(final Intent data, final String nonce, final ItemType itemType) throws BillingServiceProviderException {
        final PaymentResponse paymentResponse = new PaymentResponse(data);
        final FortumoPaymentResult fortumoResult = new FortumoPaymentResult(paymentResponse, itemType, nonce);
        logMessage("updatePaymentStatusOnResult() called !!");
        if (fortumoResult.getPurchaseTicketId() <= 0) {
            throw new BillingServiceProviderException(new BillingError(BillingError.ResponseType.REQUEST_FAILED, "Payment request failed"));
        } else {
            return handleFortumoResult(fortumoResult);
        }
    }

    public void handleBroadcastResult(final Intent data, final ItemType itemType) throws BillingServiceProviderException {
        FortumoPaymentResult fortumoResult = new FortumoPaymentResult(data, itemType, "NULL");
        Log.d(getClass().getSimpleName(), "Broadcast Receiver called!");
        // Unlike the activity path, an invalid ticket id here is only logged and nothing is
        // thrown.
        if (fortumoResult.getPurchaseTicketId() <= 0) {
            logMessage("updatePaymentStatusReceiver() : failed to retrieve purchaseTicketId");
        } else {
            handleReceiverStatus(fortumoResult);
        }
    }

    /**
     * Declared to return Purchase so switch branches can return its result, but it always throws.
     */
    private Purchase failPurchase(BillingError.ResponseType responseType, String errorMessage) throws BillingServiceProviderException {
        logMessage("FortumoActivity payment failed. message: " + errorMessage);
        throw new BillingServiceProviderException(new BillingError(responseType, errorMessage));
    }

    /**
     * Throws UserCancelledException instead of a BillingError, so callers can tell a cancellation
     * apart from a failure.
     */
    private Purchase handleCancelled() throws UserCancelledException {
        logMessage("FortumoActivity payment was cancelled");
        throw new UserCancelledException();
    }

    private void logMessage(final String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    /**
     * These setters replace the contexts given to the constructor and take effect for results
     * handled afterwards.
     */
    public void setClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }
}
