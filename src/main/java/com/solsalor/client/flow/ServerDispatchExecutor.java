package com.solsalor.client.flow;

import com.solsalor.client.communication.IProtocolEndpoint;
import com.solsalor.shared.IAction;
import com.solsalor.shared.ITimeLimited;
import com.solsalor.shared.flow.server.IServerAction;

import java.util.Collections;
import java.util.List;

/**
 * Sends a server action to the server and returns the client actions of its reply. The action's
 * own timeout is used when it has one, else the endpoint's default.
 */
public class ServerDispatchExecutor extends ClientActionExecutor<IAction> {

    @Override
    public List<IAction> execute(IAction action) throws com.solsalor.shared.Error {
        IServerAction serverAction = (IServerAction) action;
        IProtocolEndpoint protocolEndpoint = clientContext.getProtocolEndpoint();
        int timeoutSec = action instanceof ITimeLimited ? ((ITimeLimited) action).getTimeoutInSeconds() : 0;
        if (timeoutSec > 0) {
            return protocolEndpoint.accept(serverAction, timeoutSec);
        }
        return protocolEndpoint.accept(Collections.singletonList(serverAction));
    }
}
