package com.solsalor.sdk.billing.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears Fortumo's payment status broadcast (mp.info.PAYMENT_STATUS_CHANGED) and hands it to
 * FortumoPaymentStatusService, which delivers the status to the billing server.
 */
public class FortumoPaymentStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        context.startService( new Intent( intent ).setClass( context, FortumoPaymentStatusService.class ) );
    }
}
