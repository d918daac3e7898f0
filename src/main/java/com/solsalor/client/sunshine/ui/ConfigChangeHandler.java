package com.solsalor.client.sunshine.ui;

import android.content.res.Configuration;

import com.solsalor.client.sunshine.event.AndroidEvent;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.flow.FlowService;

/**
 * Provides methods to be called within the onConfigurationChanged() method of an activity. Takes care of the bookkeeping
 * needed to handle configuration changes, and of launching or emitting the correct events.
 */
public class ConfigChangeHandler {

    private Configuration currentConfig;
    private FlowService flowService;
    private EventListener eventListener;

    public ConfigChangeHandler(Configuration currentConfig, FlowService flowService, EventListener eventListener) {
        // This stores a copy, so later changes to the caller's Configuration object cannot alter
        // the baseline compared against.
        this.currentConfig = new Configuration(currentConfig);
        this.flowService = flowService;
        this.eventListener = eventListener;
    }

    public void handleConfigChange(Configuration newConfig) {
        // Locale change takes precedence over orientation change
        if (!currentConfig.locale.equals(newConfig.locale)) {
            // The flow is started before the event is emitted. When locale and orientation change
            // together, only LOCALE_CHANGED is sent.
            flowService.startClientFlow("language-select");
            eventListener.onEvent(AndroidEvent.LOCALE_CHANGED);
        } else if (currentConfig.orientation != newConfig.orientation) {
            eventListener.onEvent(AndroidEvent.ORIENTATION_CHANGED);
        }
        // The baseline advances on every call, even when nothing differed, so each change is
        // reported once.
        currentConfig = new Configuration(newConfig);
    }
}
