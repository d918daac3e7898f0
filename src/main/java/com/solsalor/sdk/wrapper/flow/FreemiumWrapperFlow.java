/*
 * Exposes the freemium wrapper's transitions. The list is built once per flow and the same
 * instance is returned on each call.
 */
package com.solsalor.sdk.wrapper.flow;

import com.solsalor.client.sunshine.flow.Flow;

import java.util.List;

public class FreemiumWrapperFlow implements Flow {

    private final List transitions;

    public FreemiumWrapperFlow() {
        this.transitions = new FreemiumTransitionList(this);
    }

    @Override
    public List getTransitions() {
        return transitions;
    }
}
