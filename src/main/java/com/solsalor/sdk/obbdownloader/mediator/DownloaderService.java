/*
 * Abstract base service that meets the downloader-service contract with empty handlers. Every
 * IDownloaderService request and onHandleIntent do nothing, and shouldStop always returns true.
 * Subclasses only have to supply the public key, the salt and the alarm receiver class name.
 */
package com.solsalor.sdk.obbdownloader.mediator;

import android.content.Intent;
import android.os.Messenger;

public abstract class DownloaderService extends CustomIntentService implements IDownloaderService {

    /**
     * Every subclass that uses this constructor gets the same worker name: a fixed prefix plus
     * this base class's simple name, not the subclass's.
     */
    public DownloaderService() {
        super("FlexionDS-" + DownloaderService.class.getSimpleName());
    }

    public DownloaderService(String name) {
        super(name);
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public void onClientUpdated(Messenger newClient) {

    }

    @Override
    public void requestAbortDownload() {

    }

    @Override
    public void requestPauseDownload() {

    }

    @Override
    public void requestContinueDownload() {

    }

    @Override
    public void requestDownloadStatus() {

    }

    @Override
    public void setDownloadFlags(int flags) {

    }

    @Override
    protected boolean shouldStop() {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
