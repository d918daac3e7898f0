package com.solsalor.sdk.clientupdate.flow;

import com.solsalor.client.sunshine.DefaultStateMachine.Transition;
import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.shared.sunshine.interstitial.InterstitialEvent;

import java.util.Arrays;
import java.util.List;

/**
 * The client update module: with an update due, the player updates (the download starts and the
 * game is left) or, for an optional one, skips it; a mandatory update keeps the game from starting.
 */
public class UpdateFlow implements Flow {

    private final List transitions = Arrays.asList(
            new Transition(CheckUpdateState.class, InterstitialEvent.SKIP_INTERSTITIAL.getId(), FinishState.class),
            new Transition(CheckUpdateState.class, InterstitialEvent.MANDATORY_UPDATE.getId(), MandatoryUpdateState.class),
            new Transition(CheckUpdateState.class, InterstitialEvent.OPTIONAL_UPDATE.getId(), OptionalUpdateState.class),
            new Transition(MandatoryUpdateState.class, InterstitialEvent.UPDATE_CLICK.getId(), DownloadStartedState.class),
            new Transition(MandatoryUpdateState.class, InterstitialEvent.EXIT.getId(), ExitState.class),
            new Transition(OptionalUpdateState.class, InterstitialEvent.UPDATE_CLICK.getId(), DownloadStartedState.class),
            new Transition(OptionalUpdateState.class, InterstitialEvent.CANCEL_CLICK.getId(), FinishState.class),
            new Transition(DownloadStartedState.class, InterstitialEvent.EXIT.getId(), ExitState.class));

    @Override
    public List getTransitions() {
        return transitions;
    }
}
