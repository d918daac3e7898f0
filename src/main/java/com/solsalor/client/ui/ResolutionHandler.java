package com.solsalor.client.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ResolutionHandler {

	/**
	 * Compared with the full screen height in pixels; applies only in portrait without max height.
	 */
	private static final int LOW_RESOLUTION_HEIGHT_THRESHOLD = 600;
	/**
	 * E.g. a screen 480 px high: 480 * 0.40 = 192, times 1.3 = 249.6, stored as 249.
	 */
	private static final double LOW_RESOLUTION_ADJUSTMENT_FACTOR = 1.3;
	
	/**
	 * Width fractions of the screen width; landscape also considers 75% of the screen height.
	 */
	private static final double DIALOG_WIDTH_LANDSCAPE = 0.48;
	private static final double DIALOG_WIDTH_PORTRAIT = 0.82;
	
	private static final double DIALOG_HEIGHT_LANDSCAPE = 0.75;
	private static final double DIALOG_HEIGHT_PORTRAIT = 0.40;
	
	//max height applied in landscape mode
	private static final double DIALOG_MAX_HEIGHT_LANDSCAPE = 0.85;
	
	//max height applied in portrait mode
	private static final double DIALOG_MAX_HEIGHT_PORTRAIT = 0.80;
	
	/**
	 * Percentages are out of FULL, so header 20 plus footer 20 leaves a body of 60.
	 */
	private static final int FULL = 100;
	
	public static final float HEADER_HEIGHT = 20.0f;
	
    public static final float FOOTER_HEIGHT = 20.0f;
	
	public static final float BODY_HEIGHT = FULL - HEADER_HEIGHT - FOOTER_HEIGHT;	
	
	public static final float	TEXT_SIZE_LARGE	 = 18.0f;
	
	public static final float	TEXT_SIZE_NORMAL = 15.0f;
	
	public static final float	TEXT_SIZE_SMALL  = 12.0f;
	
	private final DisplayMetrics displayMetrics;
	private final int orientation;
	private boolean useMaxHeight;
	
	public ResolutionHandler(Activity activity, DisplayMetrics displayMetrics){
		this.displayMetrics = displayMetrics;
		// Orientation is read once here; after a rotation, a new instance is needed for correct
		// sizes.
		this.orientation = activity.getResources().getConfiguration().orientation;
	}
	
	/**
	 * Returns an int value representing the amount of pixels of the dialog width
	 * depending on the attributes of the device as well as the orientation of it (portrait/landscape). 
	 * @param percentage
	 * @return
	 */
	public int width(final float percentage){
		return getAmountOfPixelsFromPercentage(getDialogWidth(), percentage);
	}
	
	/**
	 * Returns an int value representing the amount of pixels of the dialog height
	 * depending on the attributes of the device as well as the orientation of it (portrait/landscape).
	 * Adjust the height to fit low resolution phones 
	 * @param percentage
	 * @return
	 */
	public int height(final float percentage){
		return getAmountOfPixelsFromPercentage(getDialogHeight(), percentage);
	}
	
	/**
	 * Return an int value corresponding to the dialog width.
	 * @return
	 */
	public int getDialogWidth(){
		int width;
		// Landscape takes the larger of 48% of the width and 75% of the height: 1920x1080 gives
		// max(921, 810) = 921.
		width = isPortrait()?(int)(displayMetrics.widthPixels * DIALOG_WIDTH_PORTRAIT):Math.max((int)(displayMetrics.widthPixels * DIALOG_WIDTH_LANDSCAPE), (int)(displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE));
		return width;
	}
	
	/**
	 * In landscape the dialog height will be a fraction of the full screen height. In Portrait the dialog height will be a fraction of the full screen
	 * height, adjusted for low resolution devices
	 * @return
	 */
	public int getDialogHeight(){
		int height;
		if (isPortrait()){
			if (useMaxHeight){
				height = (int)(displayMetrics.heightPixels * DIALOG_MAX_HEIGHT_PORTRAIT);
			}else {
				height = getAdjustedHeight();
			}
		}else { //adjustment is not needed if the phone is in landscape mode
			height = (int)(displayMetrics.heightPixels * (useMaxHeight?DIALOG_MAX_HEIGHT_LANDSCAPE:DIALOG_HEIGHT_LANDSCAPE));
		}
		return height;
	}
	
	/**
	 * This method will adjust the portrait height of the dialog depending on the resolution of the device
	 * @return
	 */
	private int getAdjustedHeight() {
		int height = basicDialogHeightPortrait();
		if (displayMetrics.heightPixels < LOW_RESOLUTION_HEIGHT_THRESHOLD){
			// The compound assignment truncates the double product back to int.
			height *= LOW_RESOLUTION_ADJUSTMENT_FACTOR;
		}
		return height;
	}
	
	/**
	 * Returns the dialog height without adjustments
	 * @return
	 */
	private int basicDialogHeightPortrait(){
		return (int)(displayMetrics.heightPixels * DIALOG_HEIGHT_PORTRAIT);
	}
	
	/**
	 * Returns an int representing the amount of pixels of the header of the dialog
	 * @return
	 */
	public int getHeaderHeight(){
		// Header and footer always use the non-max height, so after useMaxHeight() the extra
		// pixels go to the body.
		return isPortrait()?getAmountOfPixelsFromPercentage(getAdjustedHeight(), HEADER_HEIGHT):getAmountOfPixelsFromPercentage((int)(displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE), HEADER_HEIGHT);
	}
	
	/**
	 * Returns an int representing the amount of pixels of the body of the dialog
	 * @return
	 */
	public int getBodyHeight(){
		// Rounding leftovers land in the body: a portrait screen 1920 high gives 768 - 153 - 153 =
		// 462.
		return getDialogHeight() - getHeaderHeight() - getFooterHeight();
	}
	
	/**
	 * Returns an int representing the amount of pixels of the footer of the dialog
	 * @return
	 */
	public int getFooterHeight(){
		return isPortrait()?getAmountOfPixelsFromPercentage(getAdjustedHeight(), FOOTER_HEIGHT):getAmountOfPixelsFromPercentage((int)(displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE), FOOTER_HEIGHT);
	}
	
	public boolean isPortrait(){
		return this.orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Calculates the amount of pixels of a given value based on a percentage
	 * @param value
	 * @param percentage
	 * @return
	 */
	private int getAmountOfPixelsFromPercentage(final int value, final float percentage){
		// Truncates toward zero: a value of 885 at 50 percent gives 442.
		return (int)(value * percentage / FULL);
	}

	/**
	 *  Marks that the dialog will use maximum height
	 */
	public void useMaxHeight() {
		// One-way; nothing resets it.
		this.useMaxHeight = true;		
	}
	
}
