package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;
import android.util.Log;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeScreen;
import com.solsalor.util.LogTag;

/**
 * Checks the answer selected in the child challenge against the correct
 * answer.
 * 
 * @see com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeScreen
 */
public class ChildChallengeResultState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... params) {
        // params[0] must be the selected answer id as a decimal String.
        try {
            // check whether the selected answer identifier is the one of the correctly selected answer or not
            int selectedAnswerId = Integer.parseInt((String) params[0]);
            // The expected answer is read from the static field held by ChildChallengeScreen.
            if (selectedAnswerId == ChildChallengeScreen.correctAnswerId) {
                eventListener.onEvent(OperatorEvent.DO_CHILD_CHALLENGE_SUCCESS);
            } else {
                eventListener.onEvent(OperatorEvent.DO_CHILD_CHALLENGE_FAILURE);
            }
        } catch (Exception e) {
            Log.e(LogTag.SDK.getTag(getClass()), "Exception occurred in evauating child challenge."
                    + "\nThe exception message was: " + e.getMessage());
            eventListener.onEvent(OperatorEvent.DO_CHILD_CHALLENGE_FAILURE);
        }
    }

}
