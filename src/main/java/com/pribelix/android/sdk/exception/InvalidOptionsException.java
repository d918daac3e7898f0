package com.pribelix.android.sdk.exception;

public class InvalidOptionsException extends LibraryException {
    public InvalidOptionsException(String message) {
        super(message);
    }
}
