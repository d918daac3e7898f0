package com.solsalor.client.communication;

import com.solsalor.shared.IAction;

import java.util.List;

/**
 * Receives the outcome of IProtocolEndpoint.acceptAsynchronously, on the background thread.
 */
public interface ICompletionHandler {

    void onComplete(List<IAction> actions);

    void onFailure(com.solsalor.shared.Error error);
}
