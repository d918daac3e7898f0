package com.pribelix.android.sdk.internal.content.rich;

import com.pribelix.android.sdk.rich.RichMessage;

/**
 * Answer of a single rich message download.
 */
public interface RichReturnMessage {
    void onSuccess(RichMessage message);

    void onFail();
}
