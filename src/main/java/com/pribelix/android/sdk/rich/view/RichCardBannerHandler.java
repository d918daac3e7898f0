package com.pribelix.android.sdk.rich.view;

/**
 * Told before and after the banner shows a message.
 */
public interface RichCardBannerHandler {
    void willDisplayBanner();

    void bannerDidDisplay();
}
