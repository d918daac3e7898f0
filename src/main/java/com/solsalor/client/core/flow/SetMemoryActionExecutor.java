package com.solsalor.client.core.flow;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.flow.client.SetMemoryAction;
import com.solsalor.shared.flow.client.SetMemoryMultipleAction;

import java.util.Collections;
import java.util.List;

/**
 * Sets the memorisables that the server sent (SetMemoryAction, SetMemoryMultipleAction) in the memory.
 */
public class SetMemoryActionExecutor extends ClientActionExecutor<IAction> {

    @Override
    public List<IAction> execute(IAction action) throws com.solsalor.shared.Error {
        List<IMemorisable> memorisables = action instanceof SetMemoryMultipleAction
                ? ((SetMemoryMultipleAction) action).memorisables
                : Collections.singletonList(((SetMemoryAction) action).memorisable);
        for (IMemorisable memorisable : memorisables) {
            clientContext.getMemory().set(memorisable);
        }
        return null;
    }
}
