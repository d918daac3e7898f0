package com.solsalor.shared;

/**
 * Marks a server action that blocks the UI while it is sent.
 */
public interface IUIBlocker {
}
