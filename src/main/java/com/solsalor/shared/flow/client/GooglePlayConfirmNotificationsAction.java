/*
 * Carries a batch confirmation made of an int start id and an ordered list of notification id
 * strings. On the stream it is the start id, then the list size, then each id as modified UTF-8.
 * decode reads them back in that order into a new ArrayList, so the list order is kept.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a batch of Google Play Store notifications, identified by a startId and the notification ids.
 */
public class GooglePlayConfirmNotificationsAction extends BaseAction {

    // Parameters

    // Required

    // Start id of the batch
    public int startId;

    // Notification IDs
    public List<String> notificationIds;

    @Override
    public Integer getId() {
        return IId.ACTION_GOOGLE_PLAY_CONFIRM_NOTIFICATIONS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_1_0;
    }

    public GooglePlayConfirmNotificationsAction() {
        // Empty constructor needed for transcoding
    }

    public GooglePlayConfirmNotificationsAction(int startId, List<String> notificationIds) {
        this.startId = startId;
        this.notificationIds = notificationIds;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        stream.writeInt(startId);
        // notificationIds and each id in it must be non-null, because writeUTF rejects null; an
        // empty list writes only a zero count.
        final int notificationSize = notificationIds.size();
        stream.writeInt(notificationSize);
        for (String nid : notificationIds) {
            stream.writeUTF(nid);
        }
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        this.startId = stream.readInt();
        final int notificationSize = stream.readInt();
        // Always a new ArrayList that replaces any list given to the constructor; a zero count
        // gives an empty list.
        notificationIds = new ArrayList<String>(notificationSize);
        for (int j = 0; j < notificationSize; ++j) {
            notificationIds.add(stream.readUTF());
        }
    }
}
