package com.solsalor.sdk.obbdownloader.screen;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers of the OBB downloader module; each id is the key that
 * DefaultClientModuleService registers the screen under.
 */
public enum ScreenIdentifierConstants implements ScreenIdentifier {

	DOWNLOADER("downloader"),
	NO_CONNECTION("noConnection");

	private static final String MODULE_NAME = "obb-downloader";

	private final String id;

	private ScreenIdentifierConstants(String id) {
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
