package com.solsalor.sdk.obbdownloader.mediator;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

/**
 * Hands each start intent, one at a time, to onHandleIntent on a worker thread named after the
 * service; after each one the service stops itself if shouldStop() says so.
 */
public abstract class CustomIntentService extends Service {

	private final String name;
	private Handler handler;

	public CustomIntentService(String name) {
		this.name = name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onHandleIntent((Intent) msg.obj);
				if (shouldStop()) {
					stopSelf(msg.arg1);
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.sendMessage(handler.obtainMessage(0, startId, 0, intent));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected abstract void onHandleIntent(Intent intent);

	protected abstract boolean shouldStop();
}
