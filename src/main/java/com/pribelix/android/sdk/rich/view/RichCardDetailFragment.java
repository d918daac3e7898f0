/*
 * Builds the detail card for the message whose local database id arrives as the MESSAGE_DB_ID
 * extra on the host activity's intent, first marking it opened with the SOURCE_VIEW extra.
 */
package com.pribelix.android.sdk.rich.view;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.rich.RichMessage;
import com.pribelix.android.sdk.rich.RichMessageUtility;

public class RichCardDetailFragment extends Fragment {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Intent intent = getActivity().getIntent();
        // A missing id defaults to -1, and SOURCE_VIEW is null when the launcher did not set it.
        final int messageId = intent.getIntExtra("MESSAGE_DB_ID", -1);
        final String sourceView = intent.getStringExtra("SOURCE_VIEW");

        LinearLayout messageContainer = null;
        RichMessageUtility richMessageUtil = new RichMessageUtility(getActivity());
        RichMessage message = richMessageUtil.getMessageForDisplay(messageId);

        if (message != null) { // Rich message was found by the id, so build up the view
            // openMessage runs on every view creation, before the view is built.
            richMessageUtil.openMessage(sourceView, message);
            messageContainer = new RichCardDetailUtils().buildGridCardView(getActivity(), message);
        } else {
            Logger.e("No rich message found for id: " + messageId);
        }

        // Null when no message matches, which leaves the fragment without a view.
        return messageContainer;
    }

}
