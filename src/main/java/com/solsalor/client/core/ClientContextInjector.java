package com.solsalor.client.core;

import com.solsalor.shared.DependencyInjector;

/**
 * Gives the client context to any injectee that implements IClientContextAware and leaves other
 * objects untouched.
 */
public class ClientContextInjector implements DependencyInjector {

    private final IClientContext clientContext;

    public ClientContextInjector(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    @Override
    public void accept(Object injectee) {
        if(injectee instanceof IClientContextAware) {
            ((IClientContextAware)injectee).acceptClientContext(clientContext);;
        }
    }	
	
}
