package com.solsalor.sdk.obbdownloader.state;

import com.solsalor.sdk.obbdownloader.screen.ObbKeys;

/**
 * The downloader service's states (1 to 19) and the skin text that describes each.
 */
public abstract class ObbStates {

	public static final int STATE_COMPLETED = 5;

	/**
	 * Indexed by state: idle, fetching the URL, connecting, downloading, completed, the paused
	 * states (network, request, WiFi, roaming, setup, SD card) and the failed ones.
	 */
	private static final String[] TEXT_KEYS = {
		ObbKeys.STATE_UNKNOWN,
		ObbKeys.STATE_IDLE,
		ObbKeys.STATE_FETCHING_URL,
		ObbKeys.STATE_CONNECTING,
		ObbKeys.STATE_DOWNLOADING,
		ObbKeys.STATE_COMPLETED,
		ObbKeys.STATE_PAUSED_NETWORK_UNAVAILABLE,
		ObbKeys.STATE_PAUSED_BY_REQUEST,
		ObbKeys.STATE_PAUSED_WIFI_DISABLED,
		ObbKeys.STATE_PAUSED_WIFI_UNAVAILABLE,
		ObbKeys.STATE_PAUSED_WIFI_DISABLED,
		ObbKeys.STATE_PAUSED_WIFI_UNAVAILABLE,
		ObbKeys.STATE_PAUSED_ROAMING,
		ObbKeys.STATE_PAUSED_NETWORK_SETUP_FAILURE,
		ObbKeys.STATE_PAUSED_SDCARD_UNAVAILABLE,
		ObbKeys.STATE_FAILED_UNLICENSED,
		ObbKeys.STATE_FAILED_FETCHING_URL,
		ObbKeys.STATE_FAILED_SDCARD_FULL,
		ObbKeys.STATE_FAILED_CANCELLED,
		ObbKeys.STATE_FAILED
	};

	/**
	 * An unknown state gives the key of STATE_UNKNOWN.
	 */
	public static String getTextKey(int state) {
		return state > 0 && state < TEXT_KEYS.length ? TEXT_KEYS[state] : ObbKeys.STATE_UNKNOWN;
	}
}
