/*
 * Names the skin themes; ObbDownloaderScreen falls back to ORANGE when the config gives no skin.
 */
package com.solsalor.sdk.obbdownloader.screen;

enum SkinTheme {
	
	ORANGE,
	DEFAULT;
	
	/**
	 * Matching is exact and case-sensitive. An unknown name throws IllegalArgumentException, and a
	 * null name throws NullPointerException.
	 */
	public static SkinTheme fromName(String name) {
		return Enum.valueOf(SkinTheme.class, name);
	}
	
	public static SkinTheme[] copyValues() {
		
		return SkinTheme.values().clone();
	}
}
