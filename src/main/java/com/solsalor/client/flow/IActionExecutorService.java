package com.solsalor.client.flow;

import com.solsalor.shared.IAction;

/**
 * Runs an action through its registered executor, and then each action that follows from it.
 */
public interface IActionExecutorService {

    void execute(IAction action) throws com.solsalor.shared.Error;
}
