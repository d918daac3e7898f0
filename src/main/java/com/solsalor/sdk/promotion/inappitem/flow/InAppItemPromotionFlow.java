/*
 * Flow definition for the in-app item promotion. Its transition table is one TransitionList, built
 * when the flow is created and returned by every call.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import com.solsalor.client.sunshine.flow.Flow;

import java.util.List;

public class InAppItemPromotionFlow implements Flow {
    private final List transitions = new TransitionList(this);

    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.flow.Flow#getTransitions()
     */
    @Override
    public List getTransitions() {
        return transitions;
    }
}
