package com.solsalor.sdk.obbdownloader;

/**
 * Progress of the expansion file download, as the downloader service reports it: bytes in all,
 * bytes so far, the time still needed (ms) and the current speed (KB/s).
 */
public class DownloadProgressInfo {

	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
