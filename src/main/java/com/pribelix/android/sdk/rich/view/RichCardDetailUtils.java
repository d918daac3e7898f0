/*
 * Builds the detail screen for one rich message as a vertical layout in two parts: a header card
 * with the image, subject and call-to-action button, and a content area with a WebView that
 * renders the message HTML. The card image downloads in the background and is scaled and set only
 * when a bitmap arrives. The button logs an app event and then opens the message's link. A
 * replacement WebChromeClient adds a full-screen container to the parent layout while the page
 * shows a custom view, such as a video, and removes it afterwards. With a null message the method
 * returns the empty parent layout.
 */
package com.pribelix.android.sdk.rich.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.rich.RichMessage;

/**
 * Utility classes for constructing the rich message card view.
 */
public class RichCardDetailUtils {

    /**
     * The lint suppression covers the setJavaScriptEnabled call below. The caller attaches the
     * returned layout. The header and the content each get layout weight 1 with FILL_PARENT
     * height, so they split the parent's height evenly.
     */
    @SuppressLint ( "SetJavaScriptEnabled" )
    public LinearLayout buildGridCardView(Activity activity, RichMessage message) {
        LinearLayout parentLayout = new LinearLayout(activity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        // A null message skips everything inside, so the caller gets an empty vertical layout.
        if (message != null) {

            // layout the header image and text
            int backgroundColour = Color.parseColor("#ffffff");
            // Any exception keeps the white default, whether the colour string is null or cannot
            // be parsed, so a bad colour never stops the card from being built.
            try {
                backgroundColour = Color.parseColor(message.getCardBackgroundColour());
            } catch (Exception e) {/*use default*/}
            int textColour = Color.parseColor("#000000");
            // Black stays the text colour on any failure, and the button border below uses this
            // value too.
            try {
                textColour = Color.parseColor(message.getCardForegroundColour());
            } catch (Exception e) {/*use default*/}

            LinearLayout headerLayout = new LinearLayout(activity);
            parentLayout.addView(headerLayout);
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT,
                            1));
            // These values are raw pixels, not dp, so the visible padding varies with screen
            // density.
            headerLayout.setPadding(10, 10, 10, 10);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setGravity(Gravity.CENTER);
            headerLayout.setBackgroundColor(backgroundColour);

            // Children are placed by rules: the image at the top, the subject below the image by
            // id, and the button pinned to the bottom.
            RelativeLayout cardLayout = new RelativeLayout(activity);
            headerLayout.addView(cardLayout);

            cardLayout.setGravity(Gravity.CENTER);
            cardLayout.setBackgroundColor(backgroundColour);
            cardLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));

            // Subtracted from both the width and the height of the target image box, but only in
            // auto-scale mode.
            final int imageMargin = 50;

            // Added to the parent after the header, so the HTML content sits below the card.
            final LinearLayout contentLayout = new LinearLayout(activity);
            parentLayout.addView(contentLayout);

            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT,
                            1));

            final ImageView imageView = new ImageView(activity);
            // The subject text's BELOW rule refers to this id, so the image needs a fixed id
            // before that rule is added.
            imageView.setId(1111111111);
            RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardLayout.addView(imageView, imageLayout);

            imageView.setLayoutParams(imageLayout);
            imageView.setBackgroundColor(backgroundColour);
            // Only a non-null, non-empty URL starts a download; otherwise the image view stays
            // without a bitmap.
            if (message.getCardImageUrl() != null && !"".equals(message.getCardImageUrl())) {
                new CardImageRetriever(new CardImageRetriever.ImageHandler() {

                    @Override
                    public void onReceivedImage(Bitmap image) {
                        // A null bitmap leaves the image view unchanged.
                        if (image != null) {
                            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                            // Example: on a 1080x1920 display, auto-scaling asks for a 1030 by 590
                            // box (1080−50, 1920/3−50), with FIT logic.
                            Point size = ScalingUtilities.getDisplaySize(defaultDisplay);

                            Bitmap scaledImage;
                            if (RichCardDetailOptions.autoScaleImage) {
                                scaledImage = ScalingUtilities.createScaledBitmap(
                                                image,
                                                size.x - (imageMargin),
                                                (size.y / 3) - (imageMargin),
                                                ScalingUtilities.ScalingLogic.FIT);
                            } else {
                                // In fixed mode the box comes from RichCardDetailOptions and does
                                // not depend on screen size.
                                scaledImage = ScalingUtilities.createScaledBitmap(
                                                image,
                                                RichCardDetailOptions.cardImageWidth,
                                                RichCardDetailOptions.cardImageHeight,
                                                ScalingUtilities.ScalingLogic.FIT);
                            }

                            imageView.setImageBitmap(scaledImage);
                        }
                    }
                })
                                .execute(message.getCardImageUrl());
            }

            final TextView headerText = new TextView(activity);
            cardLayout.addView(headerText);
            RelativeLayout.LayoutParams textlayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This works only because the image was given an id above.
            textlayout.addRule(RelativeLayout.BELOW, imageView.getId());
            textlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

            headerText.setLayoutParams(textlayout);
            headerText.setGravity(Gravity.CENTER);
            headerText.setText(message.getSubjectLine());
            headerText.setBackgroundColor(backgroundColour);
            headerText.setTextColor(textColour);
            // SP units make the subject follow the user's font scale setting.
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, RichCardDetailOptions.cardSubjectFontSize);
            headerText.setTypeface(null, Typeface.BOLD);

            final Button actionButton = new Button(activity);
            cardLayout.addView(actionButton);
            RelativeLayout.LayoutParams buttonlayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionButton.setLayoutParams(buttonlayout);

            actionButton.setBackgroundColor(backgroundColour);
            actionButton.setTextColor(textColour);
            actionButton.setText(message.getCtaButtonText());

                // A rounded rectangle (radius 10, 2-pixel stroke in the text colour) replaces the
                // flat background colour set just above.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(backgroundColour);
                gd.setCornerRadius(10);
                gd.setStroke(2, textColour);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    actionButton.setBackground(gd);
                } else {
                    actionButton.setBackgroundDrawable(gd);
                }

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged on every click, even when there is no link to open.
                    OlAndroidLibrary.getInstance(activity).registerAppEvent("Button Click", "Card Action Button Clicked", message.getPhash());
                    String ctaUrl = message.getCtaButtonUrl();
                    // With a null or empty CTA URL the click only records the event.
                    if (ctaUrl != null && !"".equals(ctaUrl)) {
                        // ACTION_VIEW lets the system pick an app that handles the parsed URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctaUrl));
                        activity.startActivity(intent);
                    }
                }
            });

            WebView webView = new WebView(activity);
            contentLayout.addView(webView);

            webView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));

            webView.getSettings().setJavaScriptEnabled(true);
            // file:///android_res/ and file:///android_asset/ stay reachable
            webView.getSettings().setAllowFileAccess(false);
            // Both cross-origin file settings exist only from API 16, so they are set only on
            // those versions.
            if (Build.VERSION.SDK_INT >= 16) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // The plain client set here is replaced by the full-screen-aware client further down.
            webView.setWebChromeClient(new WebChromeClient());

            // The container is not attached yet. onShowCustomView adds it to the parent, and
            // onHideCustomView removes it.
            final FrameLayout fullScreenContainer = new FrameLayout(activity);
            fullScreenContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
            fullScreenContainer.setVisibility(View.GONE);

            // all this to support full screen videos
            final View[] customView = new View[1];
            // Single-element arrays let the anonymous client below reassign the current custom
            // view and its callback, which captured locals cannot hold.
            final WebChromeClient.CustomViewCallback[] customViewCallback = new WebChromeClient.CustomViewCallback[1];

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onHideCustomView() {
                    // A hide request with no view showing is ignored, so the stored callback is
                    // never used when it is unset.
                    if (customView[0] == null) {
                        return;
                    }

                    customView[0].setVisibility(View.GONE);
                    fullScreenContainer.removeView(customView[0]);

                    // Detaching the container brings the header and the content back as the
                    // parent's only children.
                    parentLayout.removeView(fullScreenContainer);
                    customView[0] = null;
                    // This tells the WebView the custom view is gone, and it must come after
                    // customView is cleared, so a new show request is accepted.
                    customViewCallback[0].onCustomViewHidden();
                    fullScreenContainer.setVisibility(View.GONE);
                }

                @Override
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                    // While one custom view is showing, a second request is refused at once by
                    // calling its own callback, and the first view is kept.
                    if (customView[0] != null) {
                        callback.onCustomViewHidden();
                        return;
                    }

                    fullScreenContainer.setVisibility(View.VISIBLE);

                    // The container is added as the parent's last child and raised in drawing
                    // order, so the custom view appears over the card content.
                    parentLayout.addView(fullScreenContainer);

                    fullScreenContainer.bringToFront();

                    fullScreenContainer.addView(view);

                    view.bringToFront();

                    customView[0] = view;
                    customViewCallback[0] = callback;
                }
            });

            // relative resources in the content resolve against res/raw
            webView.loadDataWithBaseURL("file:///android_res/raw/", message.getContentHtml(), "text/html", "utf-8", null);
        }

        // This is the same layout object whether or not a message was given.
        return parentLayout;
    }

}
