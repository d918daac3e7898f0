package com.solsalor.sdk.obbdownloader.flow;

import com.solsalor.client.sunshine.DefaultStateMachine.Transition;
import com.solsalor.client.sunshine.flow.Flow;

import java.util.Arrays;
import java.util.List;

/**
 * The OBB downloader module: the server says whether a download is needed; the download screen
 * shows it until it completes.
 */
public class DownloaderFlow implements Flow {

    private final List transitions = Arrays.asList(
            new Transition(CheckObbState.class, ObbEvent.NO_DOWNLOAD.getId(), FinishState.class),
            new Transition(CheckObbState.class, ObbEvent.DOWNLOAD_REQUIRED.getId(), DownloadState.class),
            new Transition(CheckObbState.class, ObbEvent.NO_CONNECTION.getId(), NoConnectionState.class),
            new Transition(NoConnectionState.class, ObbEvent.OK.getId(), FinishState.class),
            new Transition(DownloadState.class, ObbEvent.COMPLETED.getId(), FinishState.class));

    @Override
    public List getTransitions() {
        return transitions;
    }
}
