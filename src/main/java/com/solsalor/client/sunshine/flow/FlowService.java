/*
 * Takes the modules and an ordered auto-start queue. Flows can then be started from that queue, or
 * by module id with an optional end callback.
 */
package com.solsalor.client.sunshine.flow;

import com.solsalor.client.sunshine.module.ClientModule;

import java.util.Map;
import java.util.Queue;

public interface FlowService {

    void init(Map<String, ClientModule> modules, Queue<String> autoStartModules);

    void startClientFlow();

    void startClientFlow(String module);

    void startClientFlow(String module, FlowLifecycleCallback callback);

    boolean isInitialized();
}
