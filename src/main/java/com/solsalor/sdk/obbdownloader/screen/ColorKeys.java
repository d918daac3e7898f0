/*
 * Holds the string keys under which skin colors are looked up. ObbDownloaderScreen passes the
 * body, primary-button and progress-bar keys to Skin.getColor.
 */
package com.solsalor.sdk.obbdownloader.screen;

public abstract class ColorKeys {
	
	//UI element color keys.
	
	public static final String COLOR_HEADER_BACKGROUND = "colorHeaderBackground";
	
	/**
	 * The body text color is shared by the title, the state text and all three value labels.
	 */
	public static final String COLOR_BODY_BACKGROUND = "colorBodyBackground";
	public static final String COLOR_BODY_TEXT = "colorBodyText";
	
	public static final String COLOR_PRIMARY_BUTTON_BACKGROUND = "colorPrimaryButtonBackground";
	public static final String COLOR_PRIMARY_BUTTON_TEXT = "colorPrimaryButtonText";
	
	public static final String COLOR_OBB_PROGRESS_BAR_BACKGROUND = "colorObbProgressBarBackground";
	public static final String COLOR_OBB_PROGRESS_BAR_FOREGROUND = "colorObbProgressBarForeground";
}
