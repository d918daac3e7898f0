package com.pribelix.android.sdk.rich.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the rich inbox as a card grid; a card opens RichCardGridOptions.richDetailActivity.
 */
public class RichCardGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RichCardGridUtils().buildCardGridView(this, RichCardGridOptions.richDetailActivity));
    }
}
