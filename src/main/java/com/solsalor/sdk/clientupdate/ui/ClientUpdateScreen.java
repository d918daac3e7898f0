package com.solsalor.sdk.clientupdate.ui;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers of the client update module.
 */
public enum ClientUpdateScreen implements ScreenIdentifier {

    MANDATORY_UPDATE("mandatoryUpdate"),
    OPTIONAL_UPDATE("optionalUpdate"),
    DOWNLOAD_STARTED("downloadStarted");

    private static final String MODULE_NAME = "client-update";

    private final String id;

    private ClientUpdateScreen(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getModule() {
        return MODULE_NAME;
    }
}
