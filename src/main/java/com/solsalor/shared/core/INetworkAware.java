package com.solsalor.shared.core;

public interface INetworkAware {

    /**
     * Sent on the wire by ordinal: new states go at the end.
     */
    enum NetworkState {
        OFF,
        ON,
        WIFI,
        MOBILE,
        OTHER
    }

    NetworkState getNetworkState();

    void setNetworkState(NetworkState networkState);
}
