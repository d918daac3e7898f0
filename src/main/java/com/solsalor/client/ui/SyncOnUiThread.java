package com.solsalor.client.ui;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.Semaphore;

/**
 * Executes the code in {@link #run()} on the UI thread. If we already are on
 * the UI thread, then run() gets immediately called. 
 * Abusing this mechanism may result in blocked UI.
 *
 */
public abstract class SyncOnUiThread<R> {

	private R result;
	
	/**
	 * run() is called from this constructor, before subclass field initializers, so the result is
	 * ready once construction returns.
	 */
	public SyncOnUiThread(Activity activity) {
		if (activity == null){ 
			throw new IllegalArgumentException();
		}
		// Already on the main thread, so run inline; posting and then waiting would deadlock.
		if (Looper.myLooper() == Looper.getMainLooper()){
			execute();
		} else {
			executeOnUiThread(activity);
		}
	}
	
	private void execute() {
		result = run();
	}
	
	public abstract R run();
	
	public R getResult() {
		return result;
	}
	
	private void executeOnUiThread(Activity activity) {
		// The caller takes the single permit; the second acquire in waitAndRelease blocks until
		// the UI thread releases it.
		final Semaphore semaphore = new Semaphore(1, true);
		acquire(semaphore);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				execute();
				// Skipped if run() throws, which leaves the waiting thread blocked.
				semaphore.release();
			}
		});
		waitAndRelease(semaphore);
	}
	
	private static void acquire(Semaphore semaphore){
		// Keeps waiting through interrupts so run() finishes first; the interrupt status is kept.
		semaphore.acquireUninterruptibly();
	}
	
	private static void waitAndRelease(Semaphore semaphore) {
		acquire(semaphore);
		semaphore.release();
	}
}
