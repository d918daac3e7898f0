package com.pribelix.android.sdk.rich.view;

/**
 * These are static values which you can change to affect the look of the grid header and cards
 */
public class RichCardGridOptions {

    // ======= Grid Level Options =========
    
    /**
     * Set the Activity where you want to display the Card detail
     */
    public static Class richDetailActivity = RichCardDetailActivity.class;
    
    /**
     * The background color of the grid layout in hex code
     */
    public static String gridBackgroundColour = "#FFFFFF";
    
    /**
     * The text displayed if there are no valid cards returned for this grid.
     * The text is displayed horizontally centered in black.
     */
    public static String noContentText = "No offers available at this time";
    
    /**
     * The font size of the text title in each card
     */
    public static int cardTextFontSize = 12;

    /**
     * The number of columns in the grid layout
     */
    public static int gridColumns = 2;

    /**
     * Set to false if you want to use the custom grid options below to layout the cards, if
     * set to true, the card size is calculated automatically from the screen width and
     * the number of columns. Use the columns setting to alter how many cards will
     * layout in each row.
     */
    public static boolean autoLayoutGrid = true;
    
    // ======= Individual card options =========

    /**
     * Cards will be scaled to this width. Applies only if {@link #autoLayoutGrid} is false.
     */
    public static int cardWidth = 300;
    
    /**
     * Cards will be scaled to this height. Applies only if {@link #autoLayoutGrid} is false.
     */
    public static int cardHeight = 300;

    /**
     * Images in the card will be scaled to this width. Only
     * applies if {@link #autoLayoutGrid} is false.
     */
    public static int cardImageWidth = 200;

    /**
     * Images in the card will be scaled to this height.
     * Only applies if {@link #autoLayoutGrid} is false.
     */
    public static int cardImageHeight = 100;
    
    // ======== Grid Adjustments ========
    
    /**
     * The space between each row in the grid (vertical spacing)
     */
    public static int cardVerticalSpacing = 5;
    
    /**
     * The space between each column in the grid (horizontal spacing)
     */
    public static int cardHorizontalSpacing = 5;
    
    /**
     * The amount of padding to add to the left side of the grid
     */
    public static int gridPaddingLeft = 31;
    
    /**
     * The amount of padding to add to the top side of the grid
     */
    public static int gridPaddingTop = 60;
    
    /**
     * The amount of padding to add to the right side of the grid
     */
    public static int gridPaddingRight = 31;
    
    /**
     * The amount of padding to add to the bottom side of the grid
     */
    public static int gridPaddingBottom = 60;
    
}
