package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * General purpose service for displaying screens or progress dialogs.
 */
public class DefaultScreenService implements ScreenService {

    /**
     * Creates a ResolutionHandler and uses it to get the screen's view, which is then set in the activity.
     */
    public void showScreen(FlexionScreen screen, EventListener eventListener, ClientModuleConfig clientModuleConfig,
            Activity activity, Object... parameters) {
        // The metrics are read on every call, so a handler built after rotation sees the current
        // display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ResolutionHandler resolutionHandler = new ResolutionHandler(activity, displayMetrics);

        View view = screen.getView(activity, clientModuleConfig, eventListener, resolutionHandler, parameters);
        // This replaces the activity's whole content view, so the previous screen's views are
        // dropped.
        activity.setContentView(view);

    }

    /**
     * Creates a view with a skin-colored background and a progress spinner in the center.
     */
    public void showProgressDialog(Activity activity, Skin masterSkin) {

        // Determine screen dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Match the progress bar's color to the skin's color (if there is any)
        ProgressBar progressBar = new ProgressBar(activity);
        int progressBarForegroundColor = masterSkin.getColor("colorProgressDialogForeground");
        // A colour of 0 is taken to mean no colour was set, so the spinner keeps the platform
        // drawable. Otherwise MULTIPLY tints it with the skin colour.
        if (progressBarForegroundColor != 0) {
            Drawable colorProgress = progressBar.getIndeterminateDrawable();
            colorProgress.setColorFilter(progressBarForegroundColor, PorterDuff.Mode.MULTIPLY);
        }

        // Set screen background
        RelativeLayout rootLayout = new RelativeLayout(activity);
        int progressDialogBackgroundColor = masterSkin.getColor("colorProgressDialogScreenBackground");
        // This is applied even when the colour is 0, which gives a transparent background.
        rootLayout.setBackgroundColor(progressDialogBackgroundColor);

        // Show a progress spinner
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The -1 is RelativeLayout.TRUE, which centres the spinner in the root.
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(progressBar, progressBarLayoutParams);

        activity.setContentView(rootLayout);
    }

}
