/*
 * Shows the current rich message from RichCardBannerManager as a tappable one-row card, or a fixed
 * no-content label when the manager reports no messages. While resumed, the fragment listens for
 * the OL_NEWBANNERMESSAGE broadcast that the manager sends on each rotation and rebuilds its
 * single child view each time. onResume and onPause also tell the manager how many banners are
 * visible, and RichCardBannerHandler callbacks bracket the first draw after each start of
 * visibility.
 */
package com.pribelix.android.sdk.rich.view;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RichCardBannerFragment extends Fragment {

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so redraws from
     * broadcasts happen only while resumed.
     */
    private BroadcastReceiver bannerChangedReceiver;
    /**
     * Set in onAttach; used to start activities on tap, read the display size and look up the
     * manager.
     */
    private Activity currentActvity;
    /**
     * Makes the handler callbacks fire once per visible period; onStop resets it.
     */
    private boolean bannerDisplayed = false;

    private RichCardBannerHandler richCardBannerHandler;

    /**
     * One banner row: an image area beside a bold subject line, both on the message's card
     * background colour.
     */
    class RichBannerItem extends LinearLayout {
        String subject;

        public RichBannerItem(final Context context, LinearLayout activity, final RichMessage richMessage) {
            super(context);


            // The dp option becomes the row height in pixels, and the same value bounds the
            // auto-scaled image height.
            int calculatedBannerSize = ScalingUtilities.dpToPx(RichCardBannerOptions.bannerHeight, context);

            // White and black are the defaults; Color.parseColor throws on a null or malformed
            // value, and the empty catch keeps the default.
            int cardBackgroundColour = Color.parseColor("#ffffff");
            try {
                cardBackgroundColour = Color.parseColor(richMessage.getCardBackgroundColour());
            } catch(Exception e) {
            }

            int cardForegroundColour = Color.parseColor("#000000");
            try {
                cardForegroundColour = Color.parseColor(richMessage.getCardForegroundColour());
            } catch(Exception e) {
            }

            subject = richMessage.getSubjectLine();

            // A tap opens the detail or grid activity, chosen from RichCardBannerOptions at tap
            // time, passing the message's local database id and message id as extras.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent cardIntent = null;

                    if (true == RichCardBannerOptions.forwardToDetail) {
                        cardIntent = new Intent(context, RichCardBannerOptions.richDetailActivity);
                        // Only the detail path adds SOURCE_VIEW, which RichCardDetailFragment
                        // passes on when it opens the message.
                        cardIntent.putExtra("SOURCE_VIEW", "Ticker View");
                    } else {
                        cardIntent = new Intent(context, RichCardBannerOptions.richGridActivity);
                    }

                    cardIntent.putExtra("MESSAGE_DB_ID", richMessage.getLocalDbId());
                    cardIntent.putExtra("MESSAGE_ID", richMessage.getMessageId());
                    currentActvity.startActivity(cardIntent);
                }
            });

            LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculatedBannerSize);
            this.setLayoutParams(params);
            this.setBackgroundColor(cardBackgroundColour);
            this.setOrientation(LinearLayout.HORIZONTAL);

            // Setup container for image
            LinearLayout imageContainer = new LinearLayout(context);
            // The 1.8 and 1.0 weights split the row between this image container and the text
            // container added below.
            LayoutParams imageContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.8f);
            imageContainer.setLayoutParams(imageContainerParams);
            imageContainer.setGravity(Gravity.CENTER);
            this.addView(imageContainer);

            // Add Image
            ImageView cardImage = new ImageView(context);
            cardImage.setBackgroundColor(cardBackgroundColour);
            imageContainer.addView(cardImage);
            cardImage.setPadding(0, 0, 10, 0);

            // Load the image
            if (richMessage.getCardImageUrl() != null && !"".equals(richMessage.getCardImageUrl())) {

                // The image comes only from RichMessageUtility's held copy, which
                // CardImageRetrieverPreLoad fills before rotation starts; nothing is downloaded
                // here, so a missing image leaves the ImageView empty.
                RichMessageUtility richMessageUtil = new RichMessageUtility(context);
                Bitmap image = richMessageUtil.getImageForMessage(richMessage);

                if (image != null) {

                    Point size = ScalingUtilities.getDisplaySize(RichCardBannerFragment.this.currentActvity.getWindowManager().getDefaultDisplay());

                    Bitmap scaledImage = null;

                    // Auto-scaling fits the image into a third of the display width and the row
                    // height, each less 10 px; a 1080 px display and a 150 px row give a 350 by
                    // 140 box.
                    if (RichCardBannerOptions.autoScaleImage) {
                        scaledImage = ScalingUtilities.createScaledBitmap(image, (size.x / 3) - 10, calculatedBannerSize - 10, ScalingUtilities.ScalingLogic.FIT);
                    } else {
                        // Otherwise the box is the fixed dp width and height from
                        // RichCardBannerOptions, converted to pixels.
                        scaledImage = ScalingUtilities.createScaledBitmap(image, ScalingUtilities.dpToPx(RichCardBannerOptions.bannerImageWidth, context), ScalingUtilities.dpToPx(RichCardBannerOptions.bannerImageHeight, context), ScalingUtilities.ScalingLogic.FIT);
                    }

                    cardImage.setImageBitmap(scaledImage);
                }
            }

            // Setup container for text
            LinearLayout textContainer = new LinearLayout(context);
            LayoutParams textContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            textContainer.setLayoutParams(textContainerParams);
            textContainer.setVerticalGravity(Gravity.CENTER);
            textContainer.setHorizontalGravity(Gravity.START);
            this.addView(textContainer);

            //Add Subject Line
            final TextView subjectLine = new TextView(context);

            textContainer.addView(subjectLine);

            subjectLine.setPadding(10, 0, 0, 0);
            subjectLine.setText(richMessage.getSubjectLine());
            subjectLine.setBackgroundColor(cardBackgroundColour);
            subjectLine.setTextColor(cardForegroundColour);
            // The option is applied in scaled pixels, so it follows the user's text-size setting.
            subjectLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, RichCardBannerOptions.bannerTextFontSize);
            subjectLine.setTypeface(null, Typeface.BOLD);
        }

        @Override
        public String toString() {
            return "RichBannerItem{" +
                    "subject='" + subject + '\'' +
                    '}';
        }
    }

    /**
     * Replaces the container's only child with the no-content label or a fresh RichBannerItem for
     * the manager's current message, calling willDisplayBanner before and bannerDidDisplay after
     * the first draw since the last onStop.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bannerHasUpdated() {
        LinearLayout activity = (LinearLayout) this.getView();

        Activity context = this.getActivity();

        // getInstance creates the manager only on its first call, so the activity passed here
        // matters only then.
        if (RichCardBannerManager.getInstance(currentActvity).isNoMessages()) {

            if (!bannerDisplayed && richCardBannerHandler != null) {
                richCardBannerHandler.willDisplayBanner();
            }

            // Clearing first keeps the container at a single child.
            activity.removeAllViewsInLayout();
            TextView noMsgLabel = new TextView(context);
            // setHeight takes pixels, so the option value is converted from dp first.
            noMsgLabel.setHeight(ScalingUtilities.dpToPx(RichCardBannerOptions.bannerHeight, context));

            int cardBackgroundColour = Color.parseColor("#FFFFFF");
            noMsgLabel.setBackgroundColor(cardBackgroundColour);

            // This single-argument setTextSize is also in scaled pixels; the label colours are
            // fixed whatever the messages say.
            noMsgLabel.setTextSize(RichCardBannerOptions.bannerTextFontSize);
            int cardForegroundColour = Color.parseColor("#000000");
            noMsgLabel.setTextColor(cardForegroundColour);

            noMsgLabel.setText(RichCardBannerOptions.noContentText);
            activity.addView(noMsgLabel);

            if (!bannerDisplayed && richCardBannerHandler != null) {
                richCardBannerHandler.bannerDidDisplay();
                bannerDisplayed = true;
            }

            bannerDisplayed = true;

        } else {
            // A null message leaves the old view in place, as happens while the list is still
            // empty and noMessages is false, for instance during preloading.
            RichMessage message = RichCardBannerManager.getInstance(currentActvity).getCurrentMessage();

            if (message != null) {
                RichBannerItem banner = new RichBannerItem(context, activity, message);

                if (activity != null) {
                    activity.removeAllViewsInLayout();

                    if (!bannerDisplayed && richCardBannerHandler != null) {
                        richCardBannerHandler.willDisplayBanner();
                    }

                    activity.addView(banner);

                    if (!bannerDisplayed && richCardBannerHandler != null) {
                        richCardBannerHandler.bannerDidDisplay();
                        bannerDisplayed = true;
                    }
                }
            }
        }

    }

    /**
     * Set it before the fragment resumes to get callbacks for the first draw.
     */
    public void setRichCardBannerHandler(RichCardBannerHandler richCardBannerHandler) {
        this.richCardBannerHandler = richCardBannerHandler;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.currentActvity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bannerChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bannerHasUpdated();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // An empty LinearLayout is the root; bannerHasUpdated fills it on each resume and
        // broadcast.
        LinearLayout messageContainer = new LinearLayout(inflater.getContext());

        // Add animation to banner
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A default LayoutTransition animates each remove-and-add swap.
            LayoutTransition layoutTransition = new LayoutTransition();
            messageContainer.setLayoutTransition(layoutTransition);
        }

        return messageContainer;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        // Lowering the manager's visible count lets its timer skip advancing while no banner is
        // resumed.
        RichCardBannerManager.getInstance(currentActvity).fragmentPause();
        try {
            // Android throws if the receiver is not registered; the exception is swallowed.
            this.getActivity().unregisterReceiver(bannerChangedReceiver);
        } catch (Exception e) {
            // do nothing
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        this.getActivity().registerReceiver(bannerChangedReceiver, new IntentFilter("OL_NEWBANNERMESSAGE"));
        RichCardBannerManager.getInstance(currentActvity).fragmentResume();
        // Drawing right after registering shows the current state without waiting for the next
        // rotation broadcast.
        bannerHasUpdated();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes the handler callbacks fire again on the next resume.
        bannerDisplayed = false;
    }

}
