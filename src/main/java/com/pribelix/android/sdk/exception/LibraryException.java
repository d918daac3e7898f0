package com.pribelix.android.sdk.exception;

public class LibraryException extends RuntimeException {
    public LibraryException(String message) {
        super(message);
    }
}
