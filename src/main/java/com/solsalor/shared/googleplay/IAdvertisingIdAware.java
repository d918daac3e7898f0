/*
 * Callback for any component that must be handed an advertising id string.
 */
package com.solsalor.shared.googleplay;

public interface IAdvertisingIdAware {

    void acceptAdvertisingId(String advertisingId);

}
