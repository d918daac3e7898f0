package com.solsalor.client.flow;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.IClientContextAware;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IActionExecutor;

/**
 * Base of the client's executors: the registry hands them the client context when it looks them
 * up.
 */
public abstract class ClientActionExecutor<A extends IAction> implements IActionExecutor<A>, IClientContextAware {

    protected IClientContext clientContext;

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }
}
