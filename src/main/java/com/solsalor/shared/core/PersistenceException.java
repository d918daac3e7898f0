/*
 * Checked exception carrying a message and the underlying cause of a persistence failure.
 */
package com.solsalor.shared.core;

public class PersistenceException extends Exception {
    
    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
