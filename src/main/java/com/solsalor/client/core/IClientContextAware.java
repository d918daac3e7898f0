package com.solsalor.client.core;

/**
 * Receives the client context from ClientContextInjector.
 */
public interface IClientContextAware {

    void acceptClientContext(IClientContext clientContext);
}
