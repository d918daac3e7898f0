/*
 * Contract for controlling a download service: a client registers a Messenger, asks to abort,
 * pause, continue or report status, and sets behaviour flags.
 */
package com.solsalor.sdk.obbdownloader.mediator;

import android.os.Messenger;

public interface IDownloaderService {
    /**
     * Bit value 1, meant for the mask passed to setDownloadFlags.
     */
    public static final int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    public void onClientUpdated(Messenger mClient);

    public void requestAbortDownload();

    public void requestPauseDownload();

    public void requestContinueDownload();

    public void requestDownloadStatus();

    public void setDownloadFlags(int mask);
}
