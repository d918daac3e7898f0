/*
 * Terminal state of the promotion flow, reached from CheckAvailabilityState on NO_FREE_ITEM and
 * from ShowGiftScreenState on OK. Its exec raises no event, so no further transition follows from
 * it.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;

public class FinishState implements EndState {
    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.state.State#exec(android.app.Activity, com.solsalor.client.sunshine.Session, com.solsalor.client.sunshine.module.ClientModuleConfig, com.solsalor.client.sunshine.event.EventListener, java.lang.Object[])
     */
    @Override
    public void exec(Activity parentActivity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener, Object... params) {
    }
}
