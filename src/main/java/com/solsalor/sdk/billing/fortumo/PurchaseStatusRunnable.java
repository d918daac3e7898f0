/*
 * On run, submits a DeliverPurchaseResultAction through the client context's action executor
 * service. It holds FortumoPaymentHandler.lock so that submission does not overlap other code
 * locked on the same object.
 */
package com.solsalor.sdk.billing.fortumo;

import android.util.Log;

import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;

class PurchaseStatusRunnable implements Runnable {

    final FortumoPaymentHandler handler;
    final DeliverPurchaseResultAction action;
    final String purchaseStatus;

    PurchaseStatusRunnable( FortumoPaymentHandler handler, DeliverPurchaseResultAction action, String purchaseStatus ) {
        this.handler = handler;
        this.action = action;
        this.purchaseStatus = purchaseStatus;
    }

    @Override
    public void run() {
        try {
            synchronized ( FortumoPaymentHandler.lock ) {
                handler.clientContext.getActionExecutorService().execute( action );
            }
        } catch ( com.solsalor.shared.Error e ) {
            Log.d( getClass().getSimpleName(), "Failed to send purchase status{" + purchaseStatus + "} to server", e );
        }
    }
}
