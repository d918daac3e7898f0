package com.solsalor.sdk.obbdownloader.flow;

import com.solsalor.shared.sunshine.event.Event;

/**
 * Events of the OBB downloader flow: the server's answer to ObbDownloaderJsonAction, the OK of
 * the no-connection screen, and the downloader service's reports (its IDownloaderService, a new
 * state as an Integer, a DownloadProgressInfo).
 */
public enum ObbEvent implements Event {

    DOWNLOAD_REQUIRED("downloadRequired"),
    NO_DOWNLOAD("noDownload"),
    NO_CONNECTION("noConnection"),
    OK("ok"),
    SERVICE_CONNECTED("serviceConnected"),
    STATE_CHANGED("downloadStateChanged"),
    PROGRESS("downloadProgress"),
    COMPLETED("downloadCompleted");

    private final String id;

    private ObbEvent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
