package com.solsalor.client.sunshine.state;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;

/**
 * A state provides a mechanism for executing modular pieces of code.
 */
public interface State {

    /**
     * Invokes the state. <p> <i>Note: By convention, all implementations of this interface should have the following
     * signature, with arguments in this exact order and the listed types: <pre>
     * public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
     * Object... parameters) { </pre> </p>
     * 
     * @param activity The activity in the context of which the state is being executed.
     * @param session The current session.
     * @param clientModuleConfig Describes the flows available in a client module
     * @param eventListener The event listener through which the state can emit events
     * @param parameters Any parameters being passed in to the state
     */
    void exec(Activity activity, Session session, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            Object... parameters);

}
