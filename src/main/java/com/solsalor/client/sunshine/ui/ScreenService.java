/*
 * Declares how screens and progress dialogs are shown on a given Activity, with progress dialogs
 * styled by a Skin.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.shared.sunshine.ui.Skin;

public interface ScreenService {

    /**
     * Trailing data is varargs, so callers may pass none.
     */
    public void showScreen(FlexionScreen screen, EventListener listener, ClientModuleConfig moduleConfig, final Activity activity, Object... data);

    public void showProgressDialog(Activity activity, Skin skin);
}
