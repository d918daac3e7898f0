/*
 * Writes the key and value from a set-session-attribute action into the client context's session.
 * The method returns null rather than a list of follow-up actions.
 */
package com.solsalor.client.sunshine.flow;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.sunshine.flow.SetSessionAttributeAction;

import java.util.List;

public class SetSessionAttributeActionExecutor extends ClientActionExecutor<SetSessionAttributeAction>  {

    @Override
    public List<IAction> execute(SetSessionAttributeAction action) throws com.solsalor.shared.Error {
        clientContext.getSession().setAttribute(action.key, action.value);

        return null;
    }

}
