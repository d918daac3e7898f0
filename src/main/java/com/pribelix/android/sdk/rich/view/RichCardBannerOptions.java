/*
 * Global, mutable banner settings read whenever a banner is built, tapped or timed: height and
 * image size in dp, text size in scaled pixels, rotation period in seconds.
 */
package com.pribelix.android.sdk.rich.view;

public class RichCardBannerOptions {

    public static boolean forwardToDetail = true;

    public static int bannerHeight = 50;
    public static int bannerTextFontSize = 12;
    public static int bannerAnimationTimeSeconds = 5;

    public static boolean autoScaleImage = true;
    public static int bannerImageWidth = 100;
    public static int bannerImageHeight = 50;

    public static Class richDetailActivity = RichCardDetailActivity.class;
    public static Class richGridActivity = RichCardGridActivity.class;

    public static String noContentText = "No offers available at this time";

}
