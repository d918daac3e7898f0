package com.solsalor.client.sunshine;

import android.os.Handler;
import android.os.Looper;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.shared.sunshine.event.Event;
import com.solsalor.util.LogTag;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * EventListener implementation that allows asynchronous as well as synchronous event handling by the StateMachine. The event handling (and
 * therefore the state changes) are executed on a background thread.
 * <p>
 * Use this implementation only if asynchronous event handling is neccessary.
 * 
 */
public class EventListenerWithWorkerThread implements EventListener {
	/**
	 * The handler is assigned before the latch is released, so a successful init() guarantees that
	 * onEvent sees a non-null handler.
	 */
	private class EventLooper extends Thread {
		@Override
		public void run() {
			try {
				Looper.prepare();
				handler = new Handler();
				initSignal.countDown();
				Looper.loop();
			} catch (final Throwable t) {
			}
		}
	}

	private final String TAG = LogTag.COMMON.getTag(this);

	private StateMachine sm;
	private Handler handler;
	private final CountDownLatch initSignal = new CountDownLatch(1);

	/**
	 * Must be called before onEvent. It blocks for up to 2000 ms waiting for the looper thread to
	 * start.
	 */
	public void init() throws IllegalStateException {
		final EventLooper eventLooper = new EventLooper();
		eventLooper.start();
		if (!successfulInit()) {
			throw new IllegalStateException("Could not initialise event handler!");
		}
	}

	@Override
	public void attachStateMachine(final StateMachine sm) {
		this.sm = sm;
	}

	@Override
	public void reset() {
		sm = null;
	}

	private boolean successfulInit() {
		boolean successfulInit = false;
		try {
			// If the thread is interrupted while waiting, this counts as a failed init.
			successfulInit = initSignal.await(2000, TimeUnit.MILLISECONDS);
		} catch (final InterruptedException interruptedErr) {
		}
		return successfulInit;
	}

	@Override
	public void onEvent(final Event event, final Object... params) {
		// Events that arrive while no state machine is attached are dropped. Accepted events run
		// on the looper thread.
		final StateMachine target = sm;
		if (target != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.nextState(event, params);
				}
			});
		}
	}
}
