/*
 * Keeps one process-wide manager that loads rich messages, preloads their card images and rotates
 * a current-message index on a CountDownTimer, announcing each change with the OL_NEWBANNERMESSAGE
 * broadcast. Loading runs at construction and on every tracking-id-changed or session-started
 * broadcast, and rotation starts only after preloading. Fragments read state through
 * getCurrentMessage and isNoMessages and report visibility through fragmentPause and
 * fragmentResume.
 */
package com.pribelix.android.sdk.rich.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;
import com.pribelix.android.sdk.rich.RichMessagesResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class RichCardBannerManager {

    private static RichCardBannerManager instance;
    private CountDownTimer messageTimer;

    private BroadcastReceiver trackingIdChangedReceiver;

    /**
     * Count of resumed banner fragments; onFinish only advances the message while it is above
     * zero.
     */
    private int numberOfBanners = 0;
    /**
     * Index into currentMessages; -1 means unset, which getCurrentMessage treats as 0.
     */
    private int currentMessage = -1;
    /**
     * True only after a load produced a null or empty list; each new load clears it.
     */
    private boolean noMessages = false;
    private Context context;
    private List<RichMessage> currentMessages = new ArrayList<RichMessage>();

    protected RichCardBannerManager(Context context) {
        setContext(context);

        loadMessages();

        trackingIdChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessages();
            }
        };

        // Registered on the first caller's context, which getInstance never replaces.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pribelix.android.sdk.TRACKING_ID_CHANGED");
        filter.addAction("com.pribelix.android.sdk.SESSION_STARTED");
        context.registerReceiver(trackingIdChangedReceiver, filter);
    }

    public static synchronized RichCardBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new RichCardBannerManager(context);
        }

        return instance;
    }

    /**
     * Stopping the timer before fetching halts rotation of the old list, though that list stays
     * readable until preloading replaces it.
     */
    private void loadMessages() {
        noMessages = false;
        currentMessage = -1;

        final RichMessageUtility richMessageUtility = new RichMessageUtility(context);

        stop();

        final RichCardBannerManager thisInstance = this;
        richMessageUtility.getMessagesFromPribelix(new RichMessagesResponseHandler() {
            @Override
            public void onFailure(final String errorMessage) {
                synchronized (thisInstance) {
                    // On failure whatever RichMessageUtility.getAll returns is used instead.
                    preLoadMessageImages(richMessageUtility.getAll());
                }
            }

            public void onSuccess(final List<RichMessage> messages) {
                synchronized (thisInstance) {
                    preLoadMessageImages(messages);
                }
            }
        });
    }

    private void preLoadMessageImages(final List<RichMessage> messages) {
        if (messages == null || messages.size() == 0) {
            // Null becomes an empty list so later size checks are safe; no timer starts, and one
            // broadcast makes fragments show the no-content label.
            currentMessages = messages == null ? new ArrayList<RichMessage>() : messages;
            noMessages = true;

            // Send broadcast no message
            Intent intent = new Intent("OL_NEWBANNERMESSAGE");
            context.sendBroadcast(intent);
        } else {

            List<RichMessage> imageCheck = new ArrayList<RichMessage>();

            for (RichMessage message : messages) {
                if (message.getCardImageUrl() != null && !"".equals(message.getCardImageUrl())) {
                    imageCheck.add(message);
                }
            }

            // With no image URLs nothing needs fetching, so rotation starts at once.
            if (imageCheck.size() == 0) {

                currentMessages = messages;

                start();
            } else {
                RichMessage[] messagesToPreLoad = imageCheck.toArray(new RichMessage[imageCheck.size()]);

                // onPreLoad runs on the UI thread and installs the full list, including messages
                // without images, even if some downloads failed or timed out.
                new CardImageRetrieverPreLoad(new CardImageRetrieverPreLoad.ImagePreloadHandler() {
                    public void onPreLoad() {
                        currentMessages = messages;

                        start();
                    }
                }, context).execute(messagesToPreLoad);
            }
        }
    }

    /**
     * Advances with wrap-around, so three messages give 0, 1, 2, 0, then broadcasts.
     */
    private void displayNextBannerItem() {
        currentMessage++;
        if (currentMessage >= currentMessages.size()) {
            currentMessage = 0;
        }

        Logger.v("Update RichMessage Banners");

        // Send broadcast message
        Intent intent = new Intent("OL_NEWBANNERMESSAGE");
        context.sendBroadcast(intent);
    }

    /**
     * Shows the first message at once, then replaces any running timer; interval and total both
     * equal the option, so onFinish fires once per period, 5000 ms for the default 5.
     */
    private void start() {
        currentMessage = -1;
        displayNextBannerItem();

        int timerTime = RichCardBannerOptions.bannerAnimationTimeSeconds * 1000;

        stop();

        messageTimer = new CountDownTimer(timerTime, timerTime) {

            public void onTick(long millisUntilFinished) {
                // Do nothing
            }

            public void onFinish() {
                if (numberOfBanners > 0) {
                    displayNextBannerItem();
                }

                // Calling start again repeats the cycle until stop cancels it.
                start();
            }
        };

        messageTimer.start();
    }

    private void stop() {
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        try {
            context.unregisterReceiver(trackingIdChangedReceiver);
        } catch (Exception e) {
            // do nothing
        }

    }

    public void fragmentPause() {
        synchronized (this) {
            numberOfBanners--;
        }
    }

    public void fragmentResume() {
        synchronized (this) {
            numberOfBanners++;
        }
    }

    /**
     * Returns null for an empty list; otherwise clamps an unset index to 0 before reading.
     */
    public RichMessage getCurrentMessage() {
        RichMessage message = null;

        if (currentMessages.size() < 1) {
            message = null;
        } else {
            if (currentMessage < 0) {
                currentMessage = 0;
            }

            message = currentMessages.get(currentMessage);
        }


        return message;
    }

    public boolean isNoMessages() {
        return noMessages;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
