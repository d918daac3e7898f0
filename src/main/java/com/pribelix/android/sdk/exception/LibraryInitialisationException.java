package com.pribelix.android.sdk.exception;

public class LibraryInitialisationException extends LibraryException {
    public LibraryInitialisationException(String message) {
        super(message);
    }
}
