/*
 * Handles the init-success action by building one StandardClientModule for every id the module
 * service reports. Each module gets the flow that createFlow looks up, a MemoryBackedSkin over the
 * client memory and context, and the property map that the action holds for that id. The map of
 * modules and the meta-flow queue then go to FlowService.init, which has to run before any flow is
 * started. The method returns null rather than a list of follow-up actions.
 */
package com.solsalor.client.sunshine.flow;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.client.sunshine.module.ClientModule;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.StandardClientModule;
import com.solsalor.client.sunshine.module.StandardClientModuleConfig;
import com.solsalor.client.sunshine.ui.MemoryBackedSkin;
import com.solsalor.shared.IAction;
import com.solsalor.shared.sunshine.flow.ClientInitSuccessAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientInitSuccessActionExecutor extends ClientActionExecutor<ClientInitSuccessAction> {

    @Override
    public List<IAction> execute(ClientInitSuccessAction action) throws com.solsalor.shared.Error {

        ClientModuleService clientModuleService = clientContext.getClientModuleService();

        Map<String, ClientModule> modules = new HashMap<String, ClientModule>();
        Set<String> allModuleIds = clientModuleService.getAllModules();

        for (String moduleId : allModuleIds) {
            // If action.moduleConfigs has no entry for moduleId, the config stores whatever get
            // returns as its property map. createFlow throws IllegalArgumentException for an id
            // that has no registered flow.
            modules.put(moduleId, new StandardClientModule(moduleId, clientModuleService.createFlow(moduleId), new StandardClientModuleConfig(moduleId, new MemoryBackedSkin(clientContext.getMemory(), clientContext), action.moduleConfigs.get(moduleId))));
        }

        FlowService flowService = clientContext.getFlowService();
        flowService.init(modules, clientModuleService.getMetaFlow());

        return null;
    }

}
