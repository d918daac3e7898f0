/*
 * Holds a module id with its flow and config, as ClientInitSuccessActionExecutor builds them for
 * each module. The fields are final, and each getter returns its constructor argument unchanged.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.flow.Flow;

public class StandardClientModule implements ClientModule {

    private final String id;
    private final Flow flow;
    private final ClientModuleConfig config;

    public StandardClientModule(String id, Flow flow, ClientModuleConfig config) {
        this.id = id;
        this.flow = flow;
        this.config = config;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Flow getFlow() {
        return flow;
    }

    @Override
    public ClientModuleConfig getConfig() {
        return config;
    }

}
