package com.solsalor.sdk.languageselect.ui;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers of the language select module.
 */
public enum LanguageSelectScreen implements ScreenIdentifier {

    SELECTOR("selector"),
    PROGRESS_DIALOG("progressDialog"),
    NO_CONNECTION("noConnection");

    private static final String MODULE_NAME = "language-select";

    private final String id;

    private LanguageSelectScreen(String id) {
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
