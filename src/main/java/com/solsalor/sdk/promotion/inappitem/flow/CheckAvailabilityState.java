/*
 * First state of the promotion flow. It reads the module config's availabilityStatus property and
 * emits an event whose id picks the next transition. A missing property yields NO_FREE_ITEM, which
 * TransitionList maps to FinishState.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.shared.sunshine.itemgifting.InAppItemPromotionEvent;

public class CheckAvailabilityState implements State {
    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.state.State#exec(android.app.Activity, com.solsalor.client.sunshine.Session, com.solsalor.client.sunshine.module.ClientModuleConfig, com.solsalor.client.sunshine.event.EventListener, java.lang.Object[])
     */
    @Override
    public void exec(Activity parentActivity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener, Object... params) {
        // The cast throws ClassCastException if the property holds a non-String. Any non-null
        // string becomes the event id unchanged. Only ids that match a transition from this state
        // have a target, for example the FREE_ITEM_AVAILABLE id, which leads to
        // ShowGiftScreenState.
        String availabilityStatus = (String)moduleConfig.getProperty("availabilityStatus");
        eventListener.onEvent(availabilityStatus == null
                ? InAppItemPromotionEvent.NO_FREE_ITEM
                : new AvailabilityStatusEvent(this, availabilityStatus));
    }
}
