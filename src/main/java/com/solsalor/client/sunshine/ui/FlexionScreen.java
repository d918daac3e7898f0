/*
 * Contract for a screen that has an identifier and builds its Android view on demand from an
 * activity, module config, event listener, resolution handler and extra arguments.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.ui.ResolutionHandler;

public interface FlexionScreen {

    ScreenIdentifier getIdentifier();

    View getView(
            Activity activity,
            ClientModuleConfig skinIntentMap,
            EventListener eventListener,
            ResolutionHandler rh,
            Object... bundle);
}
