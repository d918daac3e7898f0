/*
 * Transition table of the promotion flow, as (from state, event id, to state) entries.
 * CheckAvailabilityState goes to FinishState on NO_FREE_ITEM or to ShowGiftScreenState on
 * FREE_ITEM_AVAILABLE. ShowGiftScreenState goes to FinishState on OK.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import com.solsalor.client.sunshine.DefaultStateMachine;
import com.solsalor.shared.sunshine.itemgifting.InAppItemPromotionEvent;

import java.util.ArrayList;

class TransitionList extends ArrayList {
    /**
     * The owning flow; it is stored here but never read.
     */
    final InAppItemPromotionFlow flow;

    TransitionList(InAppItemPromotionFlow flow) {
        super();
        this.flow = flow;

        add(new DefaultStateMachine.Transition(CheckAvailabilityState.class, InAppItemPromotionEvent.NO_FREE_ITEM.getId(), FinishState.class));
        add(new DefaultStateMachine.Transition(CheckAvailabilityState.class, InAppItemPromotionEvent.FREE_ITEM_AVAILABLE.getId(), ShowGiftScreenState.class));
        add(new DefaultStateMachine.Transition(ShowGiftScreenState.class, InAppItemPromotionEvent.OK.getId(), FinishState.class));
    }
}
