package com.solsalor.sdk.billing.operator.common.network;

/**
 * Checks whether the device is connected to some kind of data channel.
 */
public interface NetworkChecker {
	/**
	 * True when any data channel is up; the channel type is not exposed.
	 */
	boolean isConnected();
}
