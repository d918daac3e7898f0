package com.solsalor.sdk.obbdownloader.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.OnEvent;
import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.obbdownloader.DownloadProgressInfo;
import com.solsalor.sdk.obbdownloader.mediator.IDownloaderService;
import com.solsalor.sdk.obbdownloader.screen.ObbDownloaderScreen;
import com.solsalor.sdk.obbdownloader.screen.ScreenIdentifierConstants;
import com.solsalor.sdk.obbdownloader.state.ObbStates;

/**
 * Shows the download screen and hands it what the downloader service reports; a completed
 * download ends the flow.
 */
public class DownloadState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenIdentifierConstants.DOWNLOADER;
    }

    /**
     * The instance that the module service hands out for the downloader id, which is the one
     * shown.
     */
    private ObbDownloaderScreen screen() {
        return (ObbDownloaderScreen) DefaultClientContext.getInstance().getClientModuleService()
                .createScreen(ScreenIdentifierConstants.DOWNLOADER);
    }

    @OnEvent(event = { "serviceConnected" })
    public void serviceConnected(Activity activity, Session session, ClientModuleConfig moduleConfig,
            EventListener eventListener, Object... params) {
        screen().setDownloaderService((IDownloaderService) params[0]);
    }

    @OnEvent(event = { "downloadStateChanged" })
    public void stateChanged(Activity activity, Session session, ClientModuleConfig moduleConfig,
            EventListener eventListener, final Object... params) {
        final int state = (Integer) params[0];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen().setState(state);
            }
        });
        if (state == ObbStates.STATE_COMPLETED) {
            eventListener.onEvent(ObbEvent.COMPLETED);
        }
    }

    @OnEvent(event = { "downloadProgress" })
    public void progress(Activity activity, Session session, ClientModuleConfig moduleConfig,
            EventListener eventListener, final Object... params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen().updateProgress((DownloadProgressInfo) params[0]);
            }
        });
    }
}
