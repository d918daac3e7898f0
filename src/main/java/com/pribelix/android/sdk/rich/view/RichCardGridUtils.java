/*
 * Builds a GridView of rich-message cards that first shows a single loading spinner, then swaps
 * adapters when RichMessageUtility answers. An empty list gets a single "no content" text item. A
 * non-empty list gets padding and spacing applied, then a card adapter. Each card is a Button in
 * the message's colours with a half-transparent border. Its image downloads in the background and
 * appears above the title. A click starts the detail activity, passing the message's ids. Sizes
 * and colours come from the static RichCardGridOptions values and from the display size that
 * ScalingUtilities reports.
 */
package com.pribelix.android.sdk.rich.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;
import com.pribelix.android.sdk.rich.RichMessagesResponseHandler;

import java.util.List;

/**
 * Utility classes for constructing the rich message cards grid view.
 */
public class RichCardGridUtils {

    /**
     * Called only once messages arrive, so the loading and empty views keep the grid's default
     * padding and spacing.
     */
    private void applyGridLayout(Activity activity, GridView grid) {
        grid.setNumColumns(RichCardGridOptions.gridColumns);

        if (RichCardGridOptions.autoLayoutGrid) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point size = ScalingUtilities.getDisplaySize(defaultDisplay);

            // Example for 1080x1920: padding of 31 left and right, 66 top and bottom, vertical
            // spacing of 76, and no horizontal spacing (integer division truncates).
            int left = (size.x / 34);
            int top = (size.y / 29);
            int bottom = top;
            int right = left;
            int spacingTop = (size.y / 25);
            int spacingHor = 0;

            grid.setPadding(left, top, right, bottom);
            grid.setVerticalSpacing(spacingTop);
            grid.setHorizontalSpacing(spacingHor);
        } else {
            // In fixed mode the padding and spacing are raw pixel values from the options and do
            // not change with the screen.
            grid.setPadding(
                            RichCardGridOptions.gridPaddingLeft,
                            RichCardGridOptions.gridPaddingTop,
                            RichCardGridOptions.gridPaddingRight,
                            RichCardGridOptions.gridPaddingBottom);
            grid.setVerticalSpacing(RichCardGridOptions.cardVerticalSpacing);
            grid.setHorizontalSpacing(RichCardGridOptions.cardHorizontalSpacing);
        }
    }
    
    /**
     * Returns a grid view with card titles and images, defaulting to a loading grid. Kicks off an
     * async task to populate the grid with data.
     * 
     * @param context the Activity we're building the grid view in
     * @param detailActivity The activity to start when a card is chosen.
     * @return the grid view which the OL card grid stuff is layed into
     */
    public GridView buildCardGridView(final Activity context, Class detailActivity) {
        // The grid is returned at once and filled later by the response handler, so callers must
        // not expect cards right after this returns.
        final GridView grid = new GridView(context);
        grid.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT,
                        GridView.LayoutParams.FILL_PARENT));
        // Unlike the card colours, this parse has no guard, so gridBackgroundColour must be a
        // colour string Color.parseColor accepts.
        grid.setBackgroundColor(Color.parseColor(RichCardGridOptions.gridBackgroundColour));
        grid.setGravity(Gravity.CENTER);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // The spinner is the grid's only item until the message request completes.
        grid.setAdapter(new LoadingAdapter(context));

        RichMessageUtility utils = new RichMessageUtility(context);
        utils.getMessagesFromPribelix(new RichMessagesResponseHandler() {
            public void onSuccess(List<RichMessage> messages) {
                // The handler calls isEmpty with no null check, so it relies on a non-null list.
                if (messages.isEmpty()) {
                    NoContextAdapter adapter = new NoContextAdapter(context);
                    grid.setAdapter(adapter);
                } else {
                    // Padding and spacing are set before the card adapter is attached, so the
                    // first card layout already uses them.
                    applyGridLayout(context, grid);
                    CardGridAdapter gridadapter = new CardGridAdapter(messages, context, detailActivity);
                    grid.setAdapter(gridadapter);
                }
            }

            // On failure the error is only logged, and the LoadingAdapter stays attached.
            public void onFailure(String message) {
                Logger.e("Failed to get messages for rich grid view: " + message);
            }
        });

        return grid;
    }

    /**
     * Adapter to supply the grid of cards
     */
    private class CardGridAdapter extends BaseAdapter {

        /**
         * The adapter reads from this list for count, items and views, and keeps no copy of its
         * own.
         */
        private List<RichMessage> messages;
        private Activity activity;
        private Class detailActivity;

        public CardGridAdapter(List<RichMessage> messages, Activity activity, Class detailActivity) {
            this.messages = messages;
            this.activity = activity;
            this.detailActivity = detailActivity;
        }

        /**
         * Return a string the color passed in with the opacity set to 50%
         * 
         * @param color The color string
         * @return the color with opacity set to 50%
         */
        private String addAlpha(String color) {
            // The prefix becomes the alpha byte of an #AARRGGBB string. Example: "#000000" becomes
            // "#80000000".
            String alphaColor = "80";
            // A string without a leading '#' gets the prefix with no '#' added.
            if (color.indexOf("#") == 0) {
                alphaColor += color.substring(1);
                alphaColor = "#" + alphaColor;
            } else {
                alphaColor = alphaColor + color;
            }
            return alphaColor;
        }

        public int getCount() {
            return messages.size();
        }

        public Object getItem(int position) {
            return messages.get(position);
        }

        /**
         * Every position reports id 0, so ids cannot tell cards apart.
         */
        public long getItemId(int position) {
            return 0l;
        }

        @SuppressLint ( "NewApi" )
        public View getView(int position, View convertView, ViewGroup parent) {
            final RichMessage message = messages.get(position);
            String titleText = message.getSubjectLine();
            final Button cardButton = new Button(activity);
            int backgroundColour = Color.parseColor("#ffffff");
            try {
                backgroundColour = Color.parseColor(message.getCardBackgroundColour());
            } catch (Exception e) {/*use default*/
            }
            int textColour = Color.parseColor("#000000");
            // Stays black on any failure, including null. The border colour is derived from it.
            try {
                textColour = Color.parseColor(message.getCardForegroundColour());
            } catch (Exception e) {/*use default*/
            }
            // The message id becomes the view id of the button.
            cardButton.setId(message.getMessageId());
            cardButton.setBackgroundColor(backgroundColour);
            cardButton.setTextColor(textColour);
            cardButton.setText(titleText);
            // The single-argument setTextSize uses SP units.
            cardButton.setTextSize(RichCardGridOptions.cardTextFontSize);

            // buttons have upper case letters by default in some OS versions. This turns that off
            cardButton.setTransformationMethod(null);

            final int width;
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point size = ScalingUtilities.getDisplaySize(defaultDisplay);
            int screenWidth = size.x;
            // Example: screen width 1080 with two columns gives 540 − 120 = 420. gridColumns must
            // be non-zero, since it is a divisor.
            int buttonWidth = (screenWidth / RichCardGridOptions.gridColumns)
                            - (screenWidth / 9);
            width = buttonWidth;
            if (RichCardGridOptions.autoLayoutGrid) {
                // Auto mode makes the cards square, with the same width on both sides.
                cardButton.setLayoutParams(new GridView.LayoutParams(width, width));
            } else {
                cardButton.setLayoutParams(new GridView.LayoutParams(RichCardGridOptions.cardWidth,
                                RichCardGridOptions.cardHeight));
            }

            GradientDrawable gd = new GradientDrawable();
            // Masking drops the text colour's alpha and formats six hex digits. Black gives
            // "#000000", and addAlpha turns that into "#80000000".
            String alphaBoder = addAlpha(String.format("#%06X", 0xFFFFFF & textColour));
            gd.setColor(backgroundColour);
            gd.setCornerRadius(10);
            gd.setStroke(2, Color.parseColor(alphaBoder));
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                cardButton.setBackground(gd);
            } else {
                cardButton.setBackgroundDrawable(gd);
            }

            if (message.getCardImageUrl() != null && !"".equals(message.getCardImageUrl())) {
                new CardImageRetriever(new CardImageRetriever.ImageHandler() {

                    public void onReceivedImage(Bitmap image) {
                        if (image != null) {
                            Bitmap scaledImage;
                            // Example: with a card width of 420, the image is fitted into a 400 by
                            // 210 box.
                            if (RichCardGridOptions.autoLayoutGrid) {
                                scaledImage = ScalingUtilities.createScaledBitmap(
                                                image,
                                                width - 20,
                                                width / 2,
                                                ScalingUtilities.ScalingLogic.FIT);
                            } else {
                                scaledImage = ScalingUtilities.createScaledBitmap(
                                                image,
                                                RichCardGridOptions.cardImageWidth,
                                                RichCardGridOptions.cardImageHeight,
                                                ScalingUtilities.ScalingLogic.FIT);
                            }

                            // Passing the button's resources lets the drawable use the screen
                            // density when it reports its size.
                            Drawable cardImage = new BitmapDrawable(
                                            cardButton.getResources(),
                                            scaledImage);
                            // The image becomes the top compound drawable, placed above the title
                            // at its intrinsic size.
                            cardButton.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            cardImage,
                                            null,
                                            null);
                        }
                    }
                })
                        .execute(message.getCardImageUrl());
            }

            cardButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The detail activity gets the local database id and the message id under
                    // these keys, and SOURCE_VIEW records that the grid opened it.
                    Intent cardIntent = new Intent(activity, detailActivity);
                    cardIntent.putExtra("MESSAGE_DB_ID", message.getLocalDbId());
                    cardIntent.putExtra("MESSAGE_ID", message.getMessageId());
                    cardIntent.putExtra("SOURCE_VIEW", "Tile View");
                    activity.startActivity(cardIntent);
                }
            });

            return cardButton;
        }
    }

    // ================ No user messages ================

    /**
     * Single item adapter which show a message that there are no cards available when compound with
     * the gridview
     */
    private class NoContextAdapter extends BaseAdapter {

        private Activity context;

        public NoContextAdapter(Activity context) {
            this.context = context;
        }

        /**
         * A single item holds the whole "no content" message.
         */
        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            // There is no backing data item, so this returns null.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(context);

            textView.setLayoutParams(new GridView.LayoutParams(
                            GridView.LayoutParams.FILL_PARENT,
                            GridView.LayoutParams.FILL_PARENT));

            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            Display defaultDisplay = this.context.getWindowManager().getDefaultDisplay();
            Point size = ScalingUtilities.getDisplaySize(defaultDisplay);
            // Example: on a 1920-pixel-high display, a 640-pixel top padding pushes the text a
            // third of the way down.
            int padding = size.y / 3;
            textView.setPadding(0, padding, 0, 0);

            textView.setBackgroundColor(
                            Color.parseColor(RichCardGridOptions.gridBackgroundColour));
            textView.setTextSize(RichCardGridOptions.cardTextFontSize);
            // The colour is fixed at black whatever the card colours are.
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(RichCardGridOptions.noContentText);

            return textView;

        }

    }

    // ================ Loading viewer =================

    /**
     * Single item adapter for when the grid is loading content returned from the OL service
     */
    private class LoadingAdapter extends BaseAdapter {

        private Activity context;

        private LoadingAdapter(Activity context) {
            this.context = context;
        }

        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The spinner is built like the empty-state text: full size, grid background colour,
            // and pushed down by a third of the display height.
            ProgressBar progress = new ProgressBar(context);
            progress.setLayoutParams(new GridView.LayoutParams(
                            GridView.LayoutParams.FILL_PARENT,
                            GridView.LayoutParams.FILL_PARENT));
            progress.setBackgroundColor(Color.parseColor(RichCardGridOptions.gridBackgroundColour));

            Display defaultDisplay = this.context.getWindowManager().getDefaultDisplay();
            Point size = ScalingUtilities.getDisplaySize(defaultDisplay);
            int padding = size.y / 3;
            progress.setPadding(0, padding, 0, 0);

            return progress;
        }

    }

}
