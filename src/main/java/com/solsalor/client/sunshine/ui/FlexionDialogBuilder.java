/*
 * Builds an Android dialog view from a Skin's colors and images. The view is a full-screen colored
 * backdrop with a centered stack of header, body and footer, and an optional round close button at
 * the top-right corner. The four stage interfaces are all implemented by one Steps object. Each
 * stage method only records state on that object and returns it under the next stage's type, and
 * build() then turns that state into views. Colors are read from the skin when the builder is
 * created, while sizes come from the ResolutionHandler when views are made. build() calls a method
 * on the body view, so withText, withView or withLoadingRoundel must be called before it.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsalor.client.sunshine.ui.command.UICommand;
import com.solsalor.client.sunshine.ui.menu.MenuItem;
import com.solsalor.client.sunshine.ui.menu.MenuItemProvider;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class FlexionDialogBuilder {

    /**
     * Returns the first stage. The skin's colors are read at once in the Steps constructor, so the
     * skin must already hold them here.
     */
    public static ConfigStep newBuilder(Activity activity, Skin masterSkin, ResolutionHandler rh) {
        return new Steps(activity, masterSkin, rh);
    }

    /**
     * The stage interfaces only narrow which calls are offered next. Each returned object is the
     * same Steps instance.
     */
    public interface ConfigStep {
        public ConfigStep withCloseIcon(UICommand command);
        public HeaderStep header();
        public ConfigStep maximizeDialog();
    }

    public interface HeaderStep {
        public HeaderStep withBurger(MenuItemProvider menuItemProvider);
        public HeaderStep withTitle(String title);
        public HeaderStep withRightText(String headerRightText);
        public HeaderStep withTitle(Drawable drawable);
        public BodyStep body();
    }

    public interface BodyStep {
        public BodyStep withText(String bodyText);
        public BodyStep withView(View bodyView);
        public BodyStep scrollable();
        public BodyStep withLoadingRoundel();
        public FooterStep footer();
    }

    public interface FooterStep {
        public FooterStep withRightButton(String primaryButtonText, UICommand primaryButtonCommand);
        public FooterStep withRightButton(Button button);
        public FooterStep withLeftButton(String secondaryButtonText, UICommand secondaryButtonCommand);
        public FooterStep withLeftButton(Button button);
        public View build();
    }

    /**
     * Holds every choice made through the stages as plain fields. Nothing is built until build(),
     * except the loading roundel, which withLoadingRoundel creates immediately.
     */
    static class Steps implements ConfigStep, HeaderStep, BodyStep, FooterStep {

        /**
         * These sizes go through rh.width(...), so they are in that handler's width units and not
         * in pixels.
         */
        private static final float LOGO_WIDTH = 15f;
        private static final float CLOSE_SIZE = 15f;
        private static final float BURGER_SIZE = 10f;
        private Activity activity;
        private ResolutionHandler rh;
        private boolean scrollableBody;
        /**
         * Collected from every withBurger call. An empty list, or one with no active item, means
         * no burger is drawn.
         */
        private List<MenuItem> menuItems;
        private String title;
        private Drawable titleDrawable;
        private String bodyText;
        private String headerRightText;
        /**
         * The last of withView and withLoadingRoundel wins. build() replaces it with a text body
         * whenever bodyText is set.
         */
        private View bodyView;
        /**
         * Set directly by withRightButton(Button), or created in getFooter from primaryButtonText.
         * The text version overwrites a passed Button.
         */
        private Button primaryButton;
        private Button secondaryButton;
        private int screenBgColor;
        private int bodyBgColor;
        private int headerBgColor;
        private int bodyTextColor;
        private int primaryButtonBgColor;
        private int primaryButtonTextColor;
        private int secondaryButtonBgColor;
        private int secondaryButtonTextColor;
        private int progressDialogFgColor;

        private String primaryButtonText;
        private String secondaryButtonText;
        private UICommand primaryButtonCommand;
        private UICommand secondaryButtonCommand;
        private boolean withCloseIcon;
        private UICommand closeCommand;
        private Skin masterSkin;

        /**
         * The nine colors are copied into fields now, so later reads from the skin do not change
         * this builder's colors. The header text color is the one color fetched later, in
         * getHeader.
         */
        Steps(Activity activity, Skin masterSkin, ResolutionHandler rh) {
            menuItems = new ArrayList<MenuItem>();
            this.activity = activity;
            this.masterSkin = masterSkin;
            this.screenBgColor = masterSkin.getColor("colorProgressDialogScreenBackground");
            this.bodyBgColor = masterSkin.getColor("colorBodyBackground");
            this.headerBgColor = masterSkin.getColor("colorHeaderBackground");
            this.bodyTextColor = masterSkin.getColor("colorBodyText");
            this.primaryButtonBgColor = masterSkin.getColor("colorPrimaryButtonBackground");
            this.primaryButtonTextColor = masterSkin.getColor("colorPrimaryButtonText");
            this.secondaryButtonBgColor = masterSkin.getColor("colorSecondaryButtonBackground");
            this.secondaryButtonTextColor = masterSkin.getColor("colorSecondaryButtonText");
            this.progressDialogFgColor = masterSkin.getColor("colorProgressDialogForeground");
            this.rh = rh;
        }

        @Override
        public ConfigStep maximizeDialog() {
            // This changes the shared ResolutionHandler itself, not a field of this builder,
            // before any size is read from it in build().
            this.rh.useMaxHeight();
            return this;
        }

        public ConfigStep withCloseIcon(UICommand closeCommand) {
            this.withCloseIcon = true;
            this.closeCommand = closeCommand;
            return this;
        }

        @Override
        public HeaderStep header() {
            return this;
        }

        @Override
        public HeaderStep withBurger(MenuItemProvider menuItemProvider) {
            // The provider's current items are appended, so calling this twice adds both sets.
            this.menuItems.addAll(menuItemProvider.getMenuItems());
            return this;
        }

        @Override
        public HeaderStep withTitle(String title) {
            // If both a text title and a drawable title are set, getHeader shows only the text.
            this.title = title;
            return this;
        }

        public HeaderStep withTitle(Drawable drawable) {
            this.titleDrawable = drawable;
            return this;
        }

        @Override
        public HeaderStep withRightText(String headerRightText) {
            this.headerRightText = headerRightText;
            return this;
        }

        @Override
        public BodyStep body() {
            return this;
        }

        @Override
        public BodyStep scrollable() {
            this.scrollableBody = true;
            return this;
        }

        @Override
        public BodyStep withText(String bodyText) {
            this.bodyText = bodyText;
            return this;
        }

        @Override
        public BodyStep withView(View bodyView) {
            this.bodyView = bodyView;
            return this;
        }

        @Override
        public BodyStep withLoadingRoundel() {
            // The spinner view is created here with the handler's current height, so
            // maximizeDialog must come before this call to affect it.
            this.bodyView = getRoundelView();
            return this;
        }

        @Override
        public FooterStep footer() {
            return this;
        }

        @Override
        public FooterStep withRightButton(String primaryButtonText, UICommand primaryButtonCommand) {
            // The button itself is created later in getFooter. Because getFooter does that, this
            // text form replaces any Button passed to withRightButton(Button).
            this.primaryButtonText = primaryButtonText;
            this.primaryButtonCommand = primaryButtonCommand;
            return this;
        }

        public FooterStep withRightButton(Button primaryButton) {
            this.primaryButton = primaryButton;
            return this;
        }

        @Override
        public FooterStep withLeftButton(String secondaryButtonText, UICommand secondaryButtonCommand) {
            this.secondaryButtonText = secondaryButtonText;
            this.secondaryButtonCommand = secondaryButtonCommand;
            return this;
        }

        public FooterStep withLeftButton(Button secondaryButton) {
            this.secondaryButton = secondaryButton;
            return this;
        }

        @Override
        public View build() {

            // Three levels of views: rootLayout is the backdrop, containerLayout holds the dialog
            // plus room for the close icon, and linearLayout stacks header, body and footer.
            RelativeLayout rootLayout = new RelativeLayout(activity);
            //screen background
            rootLayout.setBackgroundColor(screenBgColor);

            // This layer is transparent and larger than the dialog by one close-icon size in each
            // direction. That lets the close button sit in its top-right corner while the dialog
            // stays centered.
            RelativeLayout containerLayout = new RelativeLayout(activity);
            containerLayout.setBackgroundColor(Color.TRANSPARENT);

            //info dialog container
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            //header
            RelativeLayout header = getHeader();

            LinearLayout.LayoutParams headerParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            rh.getHeaderHeight());

            linearLayout.addView(header, headerParams);

            //body
            if (bodyText != null) {
                // A text body always takes precedence over a view given by withView or
                // withLoadingRoundel.
                bodyView = getBody();
            }

            bodyView.setBackgroundColor(bodyBgColor);

            // The body gets a fixed height from the handler whatever its content. The scrollable
            // option is what lets longer content scroll inside that height.
            LinearLayout.LayoutParams bodyParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            rh.getBodyHeight());

            if (scrollableBody) {

                // The padding is 5, 5, 5 and 3 width units for left, top, right and bottom, in the
                // scroll view's background color.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.setPadding(
                        rh.width(5f),
                        rh.width(5f),
                        rh.width(5f),
                        rh.width(3f));
                scrollView.setBackgroundColor(bodyBgColor);
                scrollView.addView(bodyView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                linearLayout.addView(scrollView, bodyParams);
            } else {
                linearLayout.addView(bodyView, bodyParams);
            }

            //footer
            RelativeLayout footerLayout = getFooter();

            LinearLayout.LayoutParams footerParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            rh.getFooterHeight());

            linearLayout.addView(footerLayout, footerParams);

            // Worked example: if getDialogWidth() is 600 and rh.width(15f) is 60, the container is
            // 660 wide. The centered dialog is then inset 30 on each side, and the 60-wide close
            // button at the top-right overhangs the dialog corner by 30.
            RelativeLayout.LayoutParams linearParams =
                    new RelativeLayout.LayoutParams(
                            rh.getDialogWidth(),
                            rh.getDialogHeight());
            // A rule value of -1 equals RelativeLayout.TRUE, which turns the verb on.
            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            containerLayout.addView(linearLayout, linearParams);

            // The close button is added after the dialog stack, so it draws on top of the header's
            // corner.
            if (withCloseIcon) {
                ImageButton cancelButton = createCancelButton();
                RelativeLayout.LayoutParams cancelButtonParams =
                        new RelativeLayout.LayoutParams(
                                rh.width(CLOSE_SIZE),
                                rh.width(CLOSE_SIZE));
                cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                containerLayout.addView(cancelButton, cancelButtonParams);
            }

            RelativeLayout.LayoutParams containerParams =
                    new RelativeLayout.LayoutParams(
                            rh.getDialogWidth() + rh.width(CLOSE_SIZE),
                            rh.getDialogHeight() + rh.width(CLOSE_SIZE));
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            rootLayout.addView(containerLayout, containerParams);

            return rootLayout;
        }

        /**
         * Draws the dialog's top bar with a skin-colored background. It holds up to three parts:
         * the burger at the left, a centered title, and optional right-aligned text.
         */
        private RelativeLayout getHeader() {
            RelativeLayout header = new RelativeLayout(activity);

            // RoundRectShape takes eight radii as x/y pairs for top-left, top-right, bottom-right
            // and bottom-left. Only the first four are non-zero, so only the top corners are
            // rounded.
            ShapeDrawable headerBackground = new ShapeDrawable(new RoundRectShape(
                    new float[]{
                            rh.width(1f),
                            rh.width(1f),
                            rh.width(1f),
                            rh.width(1f),
                            0f,
                            0f,
                            0f,
                            0f
                    },
                    null, null)
            );
            headerBackground.getPaint().setColor(headerBgColor);
            header.setBackgroundDrawable(headerBackground);

            header.setPadding(rh.width(5f), rh.width(1f), rh.width(5f), rh.width(1f));

            //burger
            if (!menuItems.isEmpty() && hasActiveMenuItem(menuItems)) {
                ImageButton burger = createBurger();
                RelativeLayout.LayoutParams burgerParams =
                        new RelativeLayout.LayoutParams(
                                rh.width(BURGER_SIZE),
                                rh.width(BURGER_SIZE));
                // No horizontal rule is set, so the burger sits at the header's left padding edge.
                burgerParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

                header.addView(burger, burgerParams);
            }

            //title
            if (title != null) {
                RelativeLayout.LayoutParams titleParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                TextView titleText = new TextView(activity);
                // The title uses the primary button's text color, not colorHeaderText.
                titleText.setTextColor(primaryButtonTextColor);
                // setTextSize(float) reads the value as scaled pixels, so the size follows the
                // user's font scale and not the resolution handler.
                titleText.setTextSize(20f);
                if (title != null) {
                    titleText.setText(title);
                }
                header.addView(titleText, titleParams);
            } else if (titleDrawable != null) {
                ImageView brandingLogoView = new ImageView(activity);
                brandingLogoView.setImageDrawable(titleDrawable);
                brandingLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                brandingLogoView.setPadding(0, 0, 0, 0);

                // The logo box is square, with both sides set to rh.width(LOGO_WIDTH). FIT_CENTER
                // keeps the image's aspect ratio inside it.
                int logoLayoutSize = rh.width(LOGO_WIDTH);
                RelativeLayout.LayoutParams logoLayoutParams =
                        new RelativeLayout.LayoutParams(
                                logoLayoutSize,
                                logoLayoutSize);

                logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

                header.addView(brandingLogoView, logoLayoutParams);
            }

            //headerRightText
            if (headerRightText != null) {
                TextView text = new TextView(activity);
                text.setText(headerRightText);
                // setPaintFlags replaces the existing flags, so fake bold is added to the current
                // ones.
                text.setPaintFlags(text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                text.setTextSize(18f);
                text.setTextColor(masterSkin.getColor("colorHeaderText"));

                RelativeLayout.LayoutParams priceLayoutParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                // The text is right-aligned and vertically centered. No rule ties it to the title,
                // so a long title and this text share the same space.
                priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                priceLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                header.addView(text, priceLayoutParams);
            }

            return header;
        }

        /**
         * Builds the round close button. The circle comes from an ArcShape sweeping 360 degrees in
         * the primary button color, which replaces the plain background color set just before. If
         * the skin's exitIcon image is empty, getDrawable returns null and only the circle shows.
         */
        private ImageButton createCancelButton() {
            ImageButton cancelButton = new ImageButton(activity);
            cancelButton.setBackgroundColor(primaryButtonBgColor);
            cancelButton.setImageDrawable(getDrawable("exitIcon"));

            ShapeDrawable background = new ShapeDrawable(new ArcShape(0, 360));
            background.getPaint().setColor(primaryButtonBgColor);
            cancelButton.setBackgroundDrawable(background);

            cancelButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cancelButton.setPadding(0, 0, 0, 0);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs the command given to withCloseIcon. The button is only created
                    // when that method was called.
                    closeCommand.execute();
                }
            });

            return cancelButton;
        }

        /**
         * Builds the burger icon with a transparent background. A click handler is attached only
         * when there is exactly one menu item; that item's command then runs directly. With two or
         * more items, the button gets no listener.
         */
        private ImageButton createBurger() {
            ImageButton burger = new ImageButton(activity);
            burger.setBackgroundColor(Color.TRANSPARENT);
            burger.setImageDrawable(getDrawable("burger"));
            burger.setScaleType(ImageView.ScaleType.FIT_CENTER);
            burger.setPadding(0, 0, 0, 0);
            if (menuItems.size() == 1) {
                final MenuItem item = menuItems.get(0);
                burger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The one item's command runs whether or not that item is active.
                        item.getCommand().execute();
                    }
                });
            }
            return burger;
        }

        /**
         * Wraps the body text in a RelativeLayout with 5 units of side padding and 2 units top and
         * bottom. The text fills the layout and is centered by the text view's own gravity.
         */
        private RelativeLayout getBody() {
            RelativeLayout body = new RelativeLayout(activity);

            TextView bodyTextView = new TextView(activity);
            bodyTextView.setText(bodyText);
            bodyTextView.setGravity(Gravity.CENTER);
            bodyTextView.setTextSize(18f);
            bodyTextView.setTextColor(bodyTextColor);

            RelativeLayout.LayoutParams textParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            body.addView(bodyTextView, textParams);

            body.setGravity(Gravity.CENTER);

            body.setPadding(rh.width(5f), rh.width(2f), rh.width(5f), rh.width(2f));

            return body;
        }

        /**
         * Builds an indeterminate spinner, rh.height(20f) square, centered in an otherwise empty
         * layout.
         */
        private View getRoundelView() {
            RelativeLayout body = new RelativeLayout(activity);

            ProgressBar progressBar = new ProgressBar(activity);
            // MULTIPLY multiplies each color channel of the spinner's drawable by the skin color,
            // which tints it rather than painting it a flat color.
            progressBar.getIndeterminateDrawable().setColorFilter(progressDialogFgColor, PorterDuff.Mode.MULTIPLY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rh.height(20f),rh.height(20f));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            body.addView(progressBar, layoutParams);

            return body;
        }

        /**
         * Draws the bottom bar in the body color, so it looks like part of the body. Only the last
         * four radii are set, which rounds the bottom-right and bottom-left corners.
         */
        private RelativeLayout getFooter() {
            RelativeLayout footerLayout = new RelativeLayout(activity);
            ShapeDrawable footerBackground = new ShapeDrawable(new RoundRectShape(
                    new float[]{
                            0f,
                            0f,
                            0f,
                            0f,
                            rh.width(1f),
                            rh.width(1f),
                            rh.width(1f),
                            rh.width(1f)
                    },
                    null, null)
            );
            footerBackground.getPaint().setColor(bodyBgColor);
            footerLayout.setBackgroundDrawable(footerBackground);

            footerLayout.setPadding(rh.width(5f), rh.width(2f), rh.width(5f), rh.width(5f));
            // A text button built here overwrites any Button passed to withRightButton(Button). A
            // passed Button is used as given, without restyling.
            if (primaryButtonText != null) {
                primaryButton = createButton(primaryButtonBgColor, primaryButtonTextColor, primaryButtonText, primaryButtonCommand);
            }
            if (primaryButton != null) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                footerLayout.addView(primaryButton, params);
            }

            if (secondaryButtonText != null) {
                secondaryButton = createButton(secondaryButtonBgColor, secondaryButtonTextColor, secondaryButtonText, secondaryButtonCommand);
            }
            // The secondary button goes at the left and the primary at the right. Both wrap their
            // content, so two wide buttons can overlap.
            if (secondaryButton != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                footerLayout.addView(secondaryButton, params);
            }
            return footerLayout;
        }

        /**
         * Builds a footer button rounded at all four corners with radius rh.width(0.5f), using
         * 18sp text and 2 by 1 units of padding. The command is captured, and a click runs it.
         */
        private Button createButton(int bgColor, int textColor, String text, final UICommand command) {
            Button button = new Button(activity);

            ShapeDrawable buttonBackground = new ShapeDrawable(new RoundRectShape(
                    new float[]{
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f),
                            rh.width(0.5f)
                    },
                    null, null)
            );
            buttonBackground.getPaint().setColor(bgColor);
            button.setBackgroundDrawable(buttonBackground);

            button.setTextColor(textColor);

            button.setText(text);

            button.setTextSize(18f);

            button.setPadding(rh.width(2f), rh.width(1f), rh.width(2f), rh.width(1f));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    command.execute();
                }
            });
            return button;
        }

        /**
         * Returns true at the first active item. An empty list gives false.
         */
        private boolean hasActiveMenuItem(List<MenuItem> menuItems) {
            for (MenuItem item : menuItems) {
                if (item.isActive()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Image.EMPTY is compared by identity and maps to a null drawable. Any other image has its
         * bytes decoded into a bitmap, and the skin is asked for the image twice.
         */
        private BitmapDrawable getDrawable(String imageName) {
            return masterSkin.getImage(imageName) == Image.EMPTY ? null :
                    new BitmapDrawable(new ByteArrayInputStream(masterSkin.getImage(imageName).getData()));
        }
    }
}
