/*
 * Injects the client context's memory into any IMemoryAware object passed in, fetching it from the
 * context at each call; other objects are left untouched.
 */
package com.solsalor.client.core;

import com.solsalor.shared.DependencyInjector;
import com.solsalor.shared.core.IMemoryAware;

public class MemoryInjector implements DependencyInjector {
    private final IClientContext context;

    public MemoryInjector(IClientContext context) {
        this.context = context;
    }

    @Override
    public void accept(Object subjectOfInjection) {
        if (subjectOfInjection instanceof IMemoryAware)
        {
            ((IMemoryAware) subjectOfInjection).acceptMemory(context.getMemory());
        }
    }
}
