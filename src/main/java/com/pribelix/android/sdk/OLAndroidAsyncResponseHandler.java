package com.pribelix.android.sdk;

/**
 * Answer of an asynchronous SDK call. A caller overrides the form that its call answers with.
 */
public abstract class OLAndroidAsyncResponseHandler {
    public void onSuccess(String value) {
    }

    public void onSuccess(OLSplitTestReturnObject result) {
    }
}
