package com.solsalor.client.sunshine.flow;

import com.solsalor.client.sunshine.DefaultStateMachine;

import java.util.List;

/**
 * A module's flow, defined by its list of state machine transitions.
 */
public interface Flow {

    /**
     * Returns the flow's transitions.
     * 
     * @return List of transition objects
     */
    public List<DefaultStateMachine.Transition> getTransitions();

}
