/*
 * Checked exception for a failed webservice request; it keeps the message, the cause and the
 * executor the request belonged to.
 */
package com.solsalor.sdk.billing.operator2;

class WebserviceException extends Exception {
    final WebserviceIdentificationExecutor owner;

    WebserviceException(WebserviceIdentificationExecutor owner, String message, Exception cause) {
        super(message, cause);
        this.owner = owner;
    }
}
