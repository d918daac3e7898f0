/*
 * Builds a dialog-style View from a Skin in fixed steps: optional config, then header title, body
 * text and footer button, then build. Each step interface exposes only the calls valid at that
 * point plus the move to the next step, so the types enforce the order. One Steps object
 * implements all four interfaces and returns itself from every call. Skin colours and images are
 * read once when the builder is created, and build lays out the collected values, skipping any
 * part whose text was never set.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalor.client.sunshine.ui.command.UICommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.io.ByteArrayInputStream;

/**
 * Provides a step-wise API for building finely tuned dialogs programmatically.
 */
@Deprecated
public class CustomizedDialogBuilder {

    /**
     * Entry point; the returned object starts at the config step, and the skin is read at once, so
     * masterSkin must be non-null here.
     */
    public static ConfigStep newBuilder(Activity activity, Skin masterSkin, ResolutionHandler rh) {
        return new Steps(activity, masterSkin, rh);
    }

    public interface ConfigStep {
        ConfigStep noScreenBackgroundImage();

        HeaderStep header();
    }

    public interface HeaderStep {
        HeaderStep withTitle(String text);

        BodyStep body();
    }

    public interface BodyStep {
        BodyStep withText(String text);

        FooterStep footer();
    }

    public interface FooterStep {
        FooterStep withButton(String text, UICommand command);

        View build();
    }

    /**
     * Holds every collected value; since each step returns this, calling a step method twice just
     * overwrites the earlier value.
     */
    static class Steps implements ConfigStep, HeaderStep, BodyStep, FooterStep {

        private Activity activity;
        private boolean noBackgroundImage;
        private String titleText;
        private String bodyText;
        private String buttonText;
        private UICommand buttonCommand;
        private Skin masterSkin;
        private ResolutionHandler rh;
        /**
         * Used for the full-screen background only when noScreenBackgroundImage was called.
         */
        private int backgroundColor;
        private Drawable screenBackgroundDrawable;
        private Drawable dialogBackground;
        private Drawable buttonBackground;
        private int titleTextColor;
        private int bodyTextColor;
        private int buttonTextColor;

        /**
         * Resolves every skin lookup up front; image names without data leave their drawable null,
         * so build skips that background.
         */
        Steps(final Activity activity, Skin masterSkin, ResolutionHandler rh) {
            this.activity = activity;
            this.masterSkin = masterSkin;
            this.rh = rh;
            backgroundColor = masterSkin.getColor("colorProgressDialogScreenBackground");
            screenBackgroundDrawable = getDrawable("giftScreenBackground");
            dialogBackground = getDrawable("giftDialogBackground");
            buttonBackground = getDrawable("giftButtonBackground");
            titleTextColor = masterSkin.getColor("colorHeaderText");
            bodyTextColor = masterSkin.getColor("colorBodyText");
            buttonTextColor = masterSkin.getColor("colorPrimaryButtonText");
        }

        private BitmapDrawable getDrawable(String imageName) {
            // Compares against Image.EMPTY by reference, so only that shared instance counts as
            // missing; any other image has its bytes decoded into a BitmapDrawable. The image is
            // looked up twice.
            return masterSkin.getImage(imageName) == Image.EMPTY ? null : new BitmapDrawable(new ByteArrayInputStream(
                    masterSkin.getImage(imageName).getData()));
        }

        public ConfigStep noScreenBackgroundImage() {
            noBackgroundImage = true;
            return this;
        }

        public HeaderStep header() {
            return this;
        }

        public HeaderStep withTitle(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public BodyStep body() {
            return this;
        }

        public FooterStep footer() {
            return this;
        }

        public BodyStep withText(String bodyText) {
            this.bodyText = bodyText;
            return this;
        }

        public FooterStep withButton(String buttonText, UICommand buttonCommand) {
            this.buttonText = buttonText;
            this.buttonCommand = buttonCommand;
            return this;
        }

        public View build() {
            RelativeLayout rootLayout = new RelativeLayout(activity);
            // The flag wins over the image: after noScreenBackgroundImage the skin colour is used
            // even if a background image exists. With neither, the root keeps its default
            // background.
            if (noBackgroundImage) {
                rootLayout.setBackgroundColor(backgroundColor);
            } else if (screenBackgroundDrawable != null) {
                rootLayout.setBackgroundDrawable(screenBackgroundDrawable);
            }

            // Colour 0 makes this wrapper transparent; it is sized rh.width(11) larger than the
            // dialog in each dimension, leaving a margin around it.
            final RelativeLayout contains = new RelativeLayout(activity);
            contains.setBackgroundColor(0);

            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (dialogBackground != null) {
                linearLayout.setBackgroundDrawable(dialogBackground);
            }

            RelativeLayout header = new RelativeLayout(activity);
            header.setBackgroundColor(0);
            if (titleText != null) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, which centres the title within the header.
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                TextView title = new TextView(activity);
                title.setPadding(0, rh.width(8), 0, 0);
                title.setTextSize(18);
                title.setText(titleText);
                title.setTextColor(titleTextColor);
                header.addView(title, titleParams);
            }
            // Height 0 with a weight lets the three sections split the dialog height
            // 0.25/0.5/0.25. For a dialog height of 400 that gives 100 for the header, 200 for the
            // body and 100 for the footer.
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 0.25f);
            linearLayout.addView(header, headerParams);

            RelativeLayout body = new RelativeLayout(activity);
            if (bodyText != null) {
                TextView bodyTextView = new TextView(activity);
                bodyTextView.setText(bodyText);
                bodyTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                bodyTextView.setTextSize(18);
                bodyTextView.setTextColor(bodyTextColor);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                body.addView(bodyTextView, textParams);
            }
            // Gravity and padding are applied even without body text, so the body still takes its
            // half of the height.
            body.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            body.setPadding(rh.width(8), rh.width(3), rh.width(8), rh.width(3));

            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 0.5f);
            linearLayout.addView(body, bodyParams);

            LinearLayout footer = new LinearLayout(activity);
            footer.setBackgroundColor(0);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            // The button sits at the bottom centre; with no button text the footer stays an empty
            // strip that still takes its quarter of the height.
            footer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            footer.setPadding(rh.width(8), rh.width(1), rh.width(8), rh.width(3));
            if (buttonText != null) {
                Button button = new Button(activity);
                if (buttonBackground != null) {
                    button.setBackgroundDrawable(buttonBackground);
                }
                button.setTextColor(buttonTextColor);
                button.setText(buttonText);
                button.setTextSize(18);
                button.setPadding(rh.width(1), rh.width(1), rh.width(1), rh.width(1));
                // The listener reads buttonCommand when clicked, so the command passed to
                // withButton runs on every tap.
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        buttonCommand.execute();
                    }
                });
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                footer.addView(button, buttonParams);
            }
            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 0.25f);
            linearLayout.addView(footer, footerParams);

            // The dialog is centred in the wrapper, and the wrapper is centred in the root, so the
            // dialog sits in the middle with the wrapper's extra size split evenly on each side.
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(rh.getDialogWidth(),
                    rh.getDialogHeight());
            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            contains.addView(linearLayout, linearParams);

            RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(rh.getDialogWidth() + rh.width(11),
                    rh.getDialogHeight() + rh.width(11));
            containParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rootLayout.addView(contains, containParams);

            // Only the view is returned; the caller must attach it, for example with
            // setContentView, for the dialog to appear.
            return rootLayout;
        }

    }

}
