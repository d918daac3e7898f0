/*
 * Holds the freemium wrapper flow's transitions. It contains one transition that leads from
 * GameActivityEndState back to itself on the DUMMY event id.
 */
package com.solsalor.sdk.wrapper.flow;

import com.solsalor.client.sunshine.DefaultStateMachine;

import java.util.ArrayList;

class FreemiumTransitionList extends ArrayList {

    final FreemiumWrapperFlow flow;

    FreemiumTransitionList(FreemiumWrapperFlow flow) {
        super();

        this.flow = flow;

        add(new DefaultStateMachine.Transition(
                GameActivityEndState.class,
                FreemiumWrapperEvent.DUMMY.getId(),
                GameActivityEndState.class
                ));
    }
}
