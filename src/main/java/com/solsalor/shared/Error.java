package com.solsalor.shared;

/**
 * A failed exchange with the server, by code.
 */
@SuppressWarnings("serial")
public class Error extends Exception {

    public static final int CODE_CLIENT_SERVER_CONNECTION_TIMED_OUT = 1;

    public static final int CODE_CLIENT_SERVER_INTERACTION_FAILED = 2;

    public Error(int code) {
        super("Error code " + code);
    }
}
