package com.solsalor.sdk.obbdownloader.screen;

import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.util.HashMap;
import java.util.Map;

/**
 * Built-in skins for the downloader's screens when the module has none: English texts and the
 * theme's colours; no images.
 */
public class SkinProvider {

	private static final SkinProvider INSTANCE = new SkinProvider();

	private static final Map<String, String> TEXTS = new HashMap<String, String>();
	static {
		TEXTS.put(ObbKeys.TITLE_TEXT, "Downloading game data");
		TEXTS.put(ObbKeys.BUTTON_TEXT_PAUSE, "Pause");
		TEXTS.put(ObbKeys.BUTTON_TEXT_RESUME, "Resume");
		TEXTS.put(ObbKeys.TIME_REMAINING, "Time remaining: %.0f ms");
		TEXTS.put(ObbKeys.TIME_REMAINING_NOTIFICATION, "Time remaining: %.0f ms");
		TEXTS.put(ObbKeys.DOWNLOAD_PROGRESS, "%.1f MB of %.1f MB");
		TEXTS.put(ObbKeys.KILOBYTES_PER_SECOND, "%.0f KB/s");
		TEXTS.put(ObbKeys.STATE_UNKNOWN, "Unknown state");
		TEXTS.put(ObbKeys.STATE_IDLE, "Waiting for download to start");
		TEXTS.put(ObbKeys.STATE_FETCHING_URL, "Looking for resources to download");
		TEXTS.put(ObbKeys.STATE_CONNECTING, "Connecting to the download server");
		TEXTS.put(ObbKeys.STATE_DOWNLOADING, "Downloading resources");
		TEXTS.put(ObbKeys.STATE_COMPLETED, "Download finished");
		TEXTS.put(ObbKeys.STATE_PAUSED_NETWORK_UNAVAILABLE, "Download paused: no network");
		TEXTS.put(ObbKeys.STATE_PAUSED_NETWORK_SETUP_FAILURE, "Download paused: network setup failed");
		TEXTS.put(ObbKeys.STATE_PAUSED_BY_REQUEST, "Download paused");
		TEXTS.put(ObbKeys.STATE_PAUSED_WIFI_UNAVAILABLE, "Download paused: waiting for WiFi");
		TEXTS.put(ObbKeys.STATE_PAUSED_WIFI_DISABLED, "Download paused: WiFi is disabled");
		TEXTS.put(ObbKeys.STATE_PAUSED_ROAMING, "Download paused: roaming");
		TEXTS.put(ObbKeys.STATE_PAUSED_SDCARD_UNAVAILABLE, "Download paused: storage unavailable");
		TEXTS.put(ObbKeys.STATE_FAILED_UNLICENSED, "Download failed: not licensed");
		TEXTS.put(ObbKeys.STATE_FAILED_FETCHING_URL, "Download failed: resources not found");
		TEXTS.put(ObbKeys.STATE_FAILED_SDCARD_FULL, "Download failed: storage full");
		TEXTS.put(ObbKeys.STATE_FAILED_CANCELLED, "Download cancelled");
		TEXTS.put(ObbKeys.STATE_FAILED, "Download failed");
		TEXTS.put(ObbKeys.OPERATOR_CONNECTION_FAIL_TEXT, "No connection to the server.");
		TEXTS.put(ObbKeys.OPERATOR_OK_BUTTON_TEXT, "OK");
	}

	public static SkinProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * The theme gives the header, button and progress colours; body colours are the same in each.
	 */
	public Skin getSkin(SkinTheme theme) {
		final int accent = theme == SkinTheme.ORANGE ? 0xFFF57C00 : 0xFF1E88E5;
		final Map<String, Integer> colors = new HashMap<String, Integer>();
		colors.put(ColorKeys.COLOR_HEADER_BACKGROUND, accent);
		colors.put("colorHeaderText", 0xFFFFFFFF);
		colors.put(ColorKeys.COLOR_BODY_BACKGROUND, 0xFFFFFFFF);
		colors.put(ColorKeys.COLOR_BODY_TEXT, 0xFF212121);
		colors.put(ColorKeys.COLOR_PRIMARY_BUTTON_BACKGROUND, accent);
		colors.put(ColorKeys.COLOR_PRIMARY_BUTTON_TEXT, 0xFFFFFFFF);
		colors.put(ColorKeys.COLOR_OBB_PROGRESS_BAR_BACKGROUND, 0xFF616161);
		colors.put(ColorKeys.COLOR_OBB_PROGRESS_BAR_FOREGROUND, accent);
		colors.put("colorProgressDialogScreenBackground", 0xCC000000);
		return new Skin() {
			@Override
			public String getText(String textId) {
				return TEXTS.get(textId);
			}

			@Override
			public int getColor(String colorId) {
				Integer color = colors.get(colorId);
				return color == null ? 0 : color;
			}

			@Override
			public Image getImage(String imageId) {
				return Image.EMPTY;
			}
		};
	}
}
