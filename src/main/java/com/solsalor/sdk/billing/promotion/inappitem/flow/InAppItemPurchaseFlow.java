package com.solsalor.sdk.billing.promotion.inappitem.flow;

import com.solsalor.client.sunshine.DefaultStateMachine.Transition;
import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.shared.sunshine.itemgifting.InAppItemPromotionEvent;

import java.util.Arrays;
import java.util.List;

/**
 * The promotion purchase module, started by its id: the promotion item is bought through the
 * billing service behind a progress dialog; a granted item is shown as a success.
 */
public class InAppItemPurchaseFlow implements Flow {

    private final List transitions = Arrays.asList(
            new Transition(PurchaseState.class, InAppItemPurchaseEvent.PURCHASE_SUCCESS.getId(), PurchaseSuccessState.class),
            new Transition(PurchaseState.class, InAppItemPurchaseEvent.PURCHASE_FAILED.getId(), FinishState.class),
            new Transition(PurchaseSuccessState.class, InAppItemPromotionEvent.OK.getId(), FinishState.class));

    @Override
    public List getTransitions() {
        return transitions;
    }
}
