/*
 * Replaces the current activity's content with a full-screen RelativeLayout that holds a single
 * indeterminate ProgressBar centred in it, with no skin colours applied.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solsalor.client.core.AndroidContextProvider;

public class BlankProgressDialogService implements ProgressDialogService {

    private final AndroidContextProvider contextProvider;

    /**
     * Guards showProgressDialog: the spinner is built only while this is false.
     */
    private boolean progressDialogDisplayed = false;

    public BlankProgressDialogService(AndroidContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Displays a progress spinner on a blank screen.
     */
    public void showProgressDialog() {
        if (!progressDialogDisplayed) {
            // The activity is fetched from the provider at call time, so the spinner lands on
            // whichever activity is current then.
            Activity activity = contextProvider.getCurrentActivity();

            // Determine screen dimensions
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            ProgressBar progressBar = new ProgressBar(activity);

            // Show a progress spinner
            RelativeLayout rootLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, which switches the centring rule on.
            progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rootLayout.addView(progressBar, progressBarLayoutParams);

            // Swaps out the whole view hierarchy, so any screen shown before is gone until another
            // view is set.
            activity.setContentView(rootLayout);
        }
    }

}
