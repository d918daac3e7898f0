/*
 * Callback that receives an interstitial once it has been parsed from the server response.
 */
package com.pribelix.android.sdk.internal.content.interstitial;

public interface InterstitialMessageHandler {
    void onSuccess(InterstitialMessage message);
}
