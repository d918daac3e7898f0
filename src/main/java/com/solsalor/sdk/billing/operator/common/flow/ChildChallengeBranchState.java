/*
 * Fires exactly one event from the ChildChallengeConfig in the session: DO_CHILD_CHALLENGE when
 * canProceed() is true, otherwise DO_MO_IDENTIFICATION.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;

/**
 * Decides if the child challenge screen should be brought up or the mo
 * identification should be done.
 */
public class ChildChallengeBranchState implements State {
    
    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... params) {
        // exec expects this attribute to have been set earlier, as PreparePurchaseState does under
        // the same key.
        ChildChallengeConfig childChallengeConfig = (ChildChallengeConfig) session.getAttribute("childChallengeConfig");
        
        if(childChallengeConfig.canProceed()) {
            eventListener.onEvent(OperatorEvent.DO_CHILD_CHALLENGE);    
        } else {
            eventListener.onEvent(OperatorEvent.DO_MO_IDENTIFICATION);
        }
        
    }

}
