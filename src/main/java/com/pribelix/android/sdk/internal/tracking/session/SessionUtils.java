package com.pribelix.android.sdk.internal.tracking.session;

import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SessionUtils {
    /**
     * The average session length in seconds, this session included. Its length is kept in settings
     * until its end has been sent.
     */
    public static int getAverageSessionLength(Settings settings, Date start, Date end) {
        int seconds = (int) TimeUnit.SECONDS.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
        settings.setPendingSessionSeconds(seconds);
        return (int) ((settings.getSessionSeconds() + seconds) / (settings.getSessionCount() + 1));
    }
}
