package com.pribelix.android.sdk.rich;

import java.util.List;

/**
 * Answer of an inbox sync: every stored rich message.
 */
public interface RichMessagesResponseHandler {
    void onSuccess(List<RichMessage> messages);

    void onFailure(String error);
}
