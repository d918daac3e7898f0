package com.solsalor.client.sunshine.state;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.ScreenService;

/**
 * Base class for states that instantiate and show {@link FlexionScreen}s.
 */
public abstract class ShowScreenState implements State {

    /**
     * Creates a screen and calls the screen service's 'showScreen()' method.
     */
    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig,
            EventListener eventListener, Object... parameters) {
        // A new screen is created on every call, so pause and redraw rebuild the view rather than
        // reuse the previous one. The session is not used.
        IClientContext clientContext = DefaultClientContext.getInstance();
        FlexionScreen screen = clientContext.getClientModuleService().createScreen(getScreenIdentifier());

        ScreenService screenService = clientContext.getScreenService();
        // The parameters reach the screen unchanged, so pause and redraw must be given the same
        // ones to rebuild an equivalent view.
        screenService.showScreen(screen, eventListener, moduleConfig, activity, parameters);
    }

    /**
     * Shows the screen again when the flow is paused.
     */
    @OnEvent(event = { "pauseFlow" })
    public void pause(Activity activity, Session session, ClientModuleConfig clientModuleConfig,
            EventListener eventListener, Object... parameters) {
        // This re-runs exec with the same arguments, recreating and showing the screen.
        exec(activity, session, clientModuleConfig, eventListener, parameters);
    }

    /**
     * Listens for orientation change and flow resume events, to correctly size and redraw the screen.
     */
    @OnEvent(event = { "onOrientationChanged", "resumeFlow" })
    public void redraw(Activity activity, Session session, ClientModuleConfig clientModuleConfig,
            EventListener eventListener, Object... parameters) {
        exec(activity, session, clientModuleConfig, eventListener, parameters);
    }

    /**
     * Override this to indicate which screen identifier the state instantiates and shows.
     */
    protected abstract ScreenIdentifier getScreenIdentifier();

}
