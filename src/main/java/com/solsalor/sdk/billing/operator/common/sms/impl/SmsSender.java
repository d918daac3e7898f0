package com.solsalor.sdk.billing.operator.common.sms.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.solsalor.sdk.billing.operator.common.sms.SmsCallback;
import com.solsalor.sdk.billing.operator.common.sms.SmsGateway;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends SMS through Android's SmsManager. The radio's "sent" result comes back in a broadcast to
 * a receiver registered for that one message, which calls the callback on the main thread.
 */
public class SmsSender implements SmsGateway {

    private static final String ACTION_SMS_SENT = "com.solsalor.sdk.billing.operator.SMS_SENT.";
    private static final AtomicInteger messageCount = new AtomicInteger();

    private final Context context;

    public SmsSender(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void send(String destination, String text, final SmsCallback callback) {
        String action = ACTION_SMS_SENT + messageCount.incrementAndGet();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                receiverContext.unregisterReceiver(this);
                if (getResultCode() == Activity.RESULT_OK) {
                    callback.onSent();
                    callback.onConfirmed();
                } else {
                    callback.onFailure();
                    callback.onRejected();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action));
        Intent sentIntent = new Intent(action).setPackage(context.getPackageName());
        try {
            SmsManager.getDefault().sendTextMessage(destination, null, text,
                    PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_ONE_SHOT), null);
        } catch (RuntimeException e) {
            context.unregisterReceiver(receiver);
            throw e;
        }
    }

    /**
     * Sends without waiting for the outcome.
     */
    public void send(String destination, String text) {
        SmsManager.getDefault().sendTextMessage(destination, null, text, null, null);
    }
}
