package com.solsalor.client.sunshine.ui;

/**
 * Identifies a {@link com.solsalor.client.sunshine.ui.FlexionScreen} by its ID and module.
 *
 */
public interface ScreenIdentifier {

    /**
     * @return The ID of the screen.
     */
    public String getId();

    /**
     * @return The name of the module that is responsible for the screen.
     */
    public String getModule();

}
