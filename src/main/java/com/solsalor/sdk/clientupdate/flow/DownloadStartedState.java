package com.solsalor.sdk.clientupdate.flow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.sdk.clientupdate.ui.ClientUpdateScreen;

/**
 * Opens the update's address from the module config ("updateUrl") and says that the download has
 * started.
 */
public class DownloadStartedState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) moduleConfig.getProperty("updateUrl"))));
        IClientContext clientContext = DefaultClientContext.getInstance();
        clientContext.getScreenService().showScreen(
                clientContext.getClientModuleService().createScreen(ClientUpdateScreen.DOWNLOAD_STARTED),
                eventListener, moduleConfig, activity);
    }
}
