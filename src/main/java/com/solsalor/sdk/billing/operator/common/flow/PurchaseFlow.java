package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.flow.Flow;

import java.util.List;

/**
 * Specifies all possible steps that must be executed in order to complete the
 * operator billing purchase flow. 
 */
public class PurchaseFlow implements Flow {

    /**
     * Identifier of the operator billing purchase flow.
     */
    public static final String FLOW_ID = "operator-billing-purchaseflow";

    /**
     * The table is built once per flow, and every call returns the same list.
     */
    private final List transitions = new StateTransitionTable(this);

    @Override
    public List getTransitions() {
        return transitions;
    }

}
