package com.solsalor.sdk.billing.operator.common.sms;

/**
 * The outcome of sending one SMS. The sender calls both methods of a pair: onSent and onConfirmed
 * when the network took the message, onFailure and onRejected when it did not. A callback
 * overrides the pair that it uses.
 */
public interface SmsCallback {

    default void onSent() {
    }

    default void onConfirmed() {
    }

    default void onFailure() {
    }

    default void onRejected() {
    }
}
