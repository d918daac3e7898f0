package com.solsalor.plugin.googleplay.replacement.client;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.WrapperActivity;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;

/**
 * StartGame end state launches the game Activity and finishes the current one
 */
public class StartGameEndState implements EndState {

	/** Session attribute key of the game Activity */
	public static final String GAME_ACTIVITY_KEY = "gameActivity";
	
	
	@Override
	public void exec(Activity activity, Session session, ClientModuleConfig clientModuleConfig,
			EventListener eventListener, Object... args) {
		// The session must already hold the game Activity name as a String under
		// GAME_ACTIVITY_KEY, or the cast fails.
		WrapperActivity.startGame(activity, (String) session.getAttribute(GAME_ACTIVITY_KEY));
        // Finishing after the launch keeps this activity out of the back stack behind the game.
        activity.finish();
	}

}
