/*
 * Static settings for the detail card's subject font size and image sizing.
 */
package com.pribelix.android.sdk.rich.view;

public class RichCardDetailOptions {

    public static int cardSubjectFontSize = 21;

    public static boolean autoScaleImage = true;
    public static int cardImageWidth = 400;
    public static int cardImageHeight = 280;

}
