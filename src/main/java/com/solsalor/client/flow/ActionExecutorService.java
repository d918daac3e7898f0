package com.solsalor.client.flow;

import com.solsalor.client.core.IClientContext;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IActionExecutor;
import com.solsalor.shared.IRegistry;

import java.util.List;

/**
 * Gives the action its dependencies, runs the executor that the registry holds for its id, and
 * then, depth first, every action that the executor returns (for a server action: the server's
 * reply).
 */
public class ActionExecutorService implements IActionExecutorService {

    private final IRegistry registry;

    /**
     * The executors get the client context from the registry's injectors when it hands them out.
     */
    public ActionExecutorService(IClientContext clientContext, IRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void execute(IAction action) throws com.solsalor.shared.Error {
        registry.injectDependencies(action);
        IActionExecutor<IAction> executor = registry.getActionExecutor(action.getId());
        List<IAction> followingActions = executor.execute(action);
        if (followingActions != null) {
            for (IAction followingAction : followingActions) {
                execute(followingAction);
            }
        }
    }
}
