/*
 * Stores the Settings object passed to its constructor in a private field and exposes no methods.
 */
package com.pribelix.android.sdk.internal.notification.local;

import com.pribelix.android.sdk.internal.settings.Settings;

public class LocalNotificationService {

    private Settings settings;

    public LocalNotificationService(Settings settings) {
        this.settings = settings;
    }
}
