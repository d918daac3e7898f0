/*
 * Declares an empty final class that has no fields, methods or constructors.
 */
package com.pribelix.android.sdk.content.interstitial;

public final class InterstitialDataKey {
}
