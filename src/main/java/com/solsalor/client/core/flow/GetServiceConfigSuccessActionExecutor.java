package com.solsalor.client.core.flow;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.client.GetServiceConfigSuccessAction;

import java.util.List;

/**
 * Keeps the service configurations that the server sent in the session, under "serviceConfig",
 * where ServiceConfigurator reads them.
 */
public class GetServiceConfigSuccessActionExecutor extends ClientActionExecutor<GetServiceConfigSuccessAction> {

    @Override
    public List<IAction> execute(GetServiceConfigSuccessAction action) throws com.solsalor.shared.Error {
        clientContext.getSession().setAttribute("serviceConfig", action.configs);
        return null;
    }
}
