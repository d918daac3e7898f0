package com.pribelix.android.sdk.rich.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows one rich message: the RichCardDetailFragment, for the message named in the intent.
 */
public class RichCardDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new RichCardDetailFragment()).commit();
        }
    }
}
