/* Stand-in for Crashlytics' native crash kit (a crash-report service, not rebuilt). */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit
{
}
