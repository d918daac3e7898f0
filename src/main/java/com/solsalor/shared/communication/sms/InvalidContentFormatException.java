/*
 * Checked exception that wraps whatever failure Sms.parseText hits while parsing message
 * parameters.
 */
package com.solsalor.shared.communication.sms;

public class InvalidContentFormatException extends Exception {

    public InvalidContentFormatException(Exception e) {
        super(e);
    }
}
