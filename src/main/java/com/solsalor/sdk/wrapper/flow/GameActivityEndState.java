/*
 * Ends the wrapper flow by launching the game activity whose name is stored in the session under
 * gameActivity, then closing the current activity.
 */
package com.solsalor.sdk.wrapper.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.WrapperActivity;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;

public class GameActivityEndState implements EndState {

    public static final String GAME_ACTIVITY = "gameActivity";

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener, Object... objects) {

        // The cast throws ClassCastException if the session attribute is not a String.
        WrapperActivity.startGame(activity, (String) session.getAttribute(GAME_ACTIVITY));
        // Finishing after the launch removes the wrapper activity, so going back from the game
        // does not return to it.
        activity.finish();

    }

}
