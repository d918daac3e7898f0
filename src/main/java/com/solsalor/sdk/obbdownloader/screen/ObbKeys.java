/*
 * Holds the string keys whose localized texts come from Skin.getText. They cover labels and format
 * strings for the download screen, descriptions of download states, notification texts, and a
 * connection-error message with its button label. ObbDownloaderScreen reads the title, button,
 * time-remaining notification, progress and speed keys directly. The state description it shows is
 * looked up under the key returned by ObbStates.getTextKey.
 */
package com.solsalor.sdk.obbdownloader.screen;

public abstract class ObbKeys {
	
	//OBB UI Text
	public static final String KILOBYTES_PER_SECOND = "obbKilobytesPerSecond";
	public static final String TIME_REMAINING = "obbTimeRemaining"; 
	/**
	 * ObbDownloaderScreen uses this text, not TIME_REMAINING, as the pattern for its time label,
	 * filled with the remaining time as one float.
	 */
	public static final String TIME_REMAINING_NOTIFICATION = "obbTimeRemainingNotification";
	/**
	 * setState picks this label for states 2 to 4 and the resume label for every other state.
	 */
	public static final String BUTTON_TEXT_PAUSE = "obbButtonTextPause";
	public static final String BUTTON_TEXT_RESUME = "obbButtonTextResume";
	public static final String TITLE_TEXT = "obbTitleText";
	/**
	 * This pattern is filled with two floats: the downloaded size and the total size in mebibytes.
	 */
	public static final String DOWNLOAD_PROGRESS = "obbDownloadProgress";
	
	//Download states
	public static final String STATE_UNKNOWN = "obbStateUnknown"; 
	public static final String STATE_IDLE = "obbStateIdle";
	public static final String STATE_FETCHING_URL = "obbStateFetchingUrl";
	public static final String STATE_CONNECTING = "obbStateConnecting";
	public static final String STATE_DOWNLOADING = "obbStateDownloading";
	public static final String STATE_COMPLETED = "obbStateCompleted";
	public static final String STATE_PAUSED_NETWORK_UNAVAILABLE = "obbStatePausedNetworkUnavailable";
	public static final String STATE_PAUSED_NETWORK_SETUP_FAILURE = "obbStatePausedNetworkSetupFailure";
	public static final String STATE_PAUSED_BY_REQUEST = "obbStatePausedByRequest";
	public static final String STATE_PAUSED_WIFI_UNAVAILABLE = "obbStatePausedWifiUnavailable";
	public static final String STATE_PAUSED_WIFI_DISABLED = "obbStatePausedWifiDisabled";
	public static final String STATE_PAUSED_ROAMING = "obbStatePausedRoaming";
	public static final String STATE_PAUSED_SDCARD_UNAVAILABLE = "obbStatePausedSdcardUnavailable";
	public static final String STATE_FAILED_UNLICENSED = "obbStateFailedUnlicensed";
	public static final String STATE_FAILED_FETCHING_URL = "obbStateFailedFetchingUrl";
	public static final String STATE_FAILED_SDCARD_FULL = "obbStateFailedSdcardFull";
	public static final String STATE_FAILED_CANCELLED = "obbStateFailedCancelled";
	public static final String STATE_FAILED = "obbStateFailed";
	
	//Notification states
	public static final String NOTIFICATION_DOWNLOAD_COMPLETE = "obbNotificationDownloadComplete";
	public static final String NOTIFICATION_DOWNLOAD_FAILED = "obbNotificationDownloadFailed";
	
	//Connection error
	public static final String OPERATOR_CONNECTION_FAIL_TEXT = "operatorConnectionFailText";
	public static final String OPERATOR_OK_BUTTON_TEXT = "operatorOkButtonText";
	
}
