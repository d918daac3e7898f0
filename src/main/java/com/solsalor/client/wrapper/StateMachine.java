/*
 * Declares a single entry point, startWrapper3, taking no arguments.
 */
package com.solsalor.client.wrapper;

public interface StateMachine {
    void startWrapper3();
}
