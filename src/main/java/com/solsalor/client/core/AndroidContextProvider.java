package com.solsalor.client.core;

import android.app.Activity;
import android.content.Context;

/**
 * Source of the application context, the current activity and the application package name.
 */
public interface AndroidContextProvider {
    Context getAppContext();

    Activity getCurrentActivity();

    String getApplicationPackageName();
}
