package com.solsalor.sdk.obbdownloader.screen;

import android.view.View;
import android.widget.Button;

/**
 * The downloader screen's one button: it pauses while it shows the pause label and resumes
 * otherwise. The service's next state sets the label.
 */
class ActionButtonClickListener implements View.OnClickListener {

	private final ObbDownloaderScreen screen;

	ActionButtonClickListener(ObbDownloaderScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		if (((Button) view).getText().toString().equals(screen.pauseLabel)) {
			screen.pauseDownload();
		} else {
			screen.resumeDownload();
		}
	}
}
