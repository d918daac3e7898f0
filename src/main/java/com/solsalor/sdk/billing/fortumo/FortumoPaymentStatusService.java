/*
 * Android service that applies Fortumo payment status updates delivered by intent, handing each
 * one to a new FortumoPaymentHandler as an in-app item.
 */
package com.solsalor.sdk.billing.fortumo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.shared.spi.billing.ItemType;

public class FortumoPaymentStatusService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startMode;
        // Without both live contexts the intent is dropped, and START_NOT_STICKY keeps the system
        // from restarting the service for it.
        if (!DefaultClientContext.isAlive() || !BillingContext.isAlive()) {
            startMode = START_NOT_STICKY;
        } else {
            try {
                new FortumoPaymentHandler( DefaultClientContext.getInstance(), BillingContext.getInstance() )
                        .handleBroadcastResult( intent, ItemType.IN_APP );
            } catch ( BillingServiceProviderException e ) {
                Log.w( getClass().getSimpleName(), "Status update failed: " + e.getBillingError() );
            }
            // This is returned even after a logged failure, so a restart after the process dies
            // redelivers the intent.
            startMode = START_REDELIVER_INTENT;
        }
        return startMode;
    }

    @Override
    public IBinder onBind( Intent intent ) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
