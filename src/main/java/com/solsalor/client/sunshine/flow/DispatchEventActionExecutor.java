/*
 * Passes the event from a dispatch action to the client context's event listener, with no payload.
 * The method returns null instead of further actions.
 */
package com.solsalor.client.sunshine.flow;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.sunshine.flow.DispatchEventAction;

import java.util.List;

public class DispatchEventActionExecutor extends ClientActionExecutor<DispatchEventAction> {

    @Override
    public List<IAction> execute(DispatchEventAction action) throws com.solsalor.shared.Error {
        clientContext.getEventListener().onEvent(action.event);

        return null;
    }

}
