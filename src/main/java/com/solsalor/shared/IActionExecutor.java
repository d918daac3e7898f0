package com.solsalor.shared;

import java.util.List;

/**
 * Runs an action and returns the actions that follow from it.
 */
public interface IActionExecutor<T extends IAction> {

    List<IAction> execute(T action) throws Error;
}
