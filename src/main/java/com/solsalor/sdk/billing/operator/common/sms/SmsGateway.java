package com.solsalor.sdk.billing.operator.common.sms;

/**
 * Sends an SMS and reports the outcome to the callback.
 */
public interface SmsGateway {

    void send(String destination, String text, SmsCallback callback);
}
