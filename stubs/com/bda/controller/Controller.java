/*
 * Stand-in for the MOGA controller service (a device, not in this project): one controller that
 * a test or the start command plays through connect, disconnect, press and move. Events reach the
 * listener on the handler that it was set with.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public final class Controller
{
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_CURRENT_PRODUCT_VERSION = 4;
	public static final int INFO_ACTIVE_DEVICE_COUNT = 2;

	private static Controller sInstance = null;

	private ControllerListener mListener = null;
	private Handler mHandler = null;
	private boolean mConnected = false;
	private int mProductVersion = 0;
	private final float[] mAxes = new float[MotionEvent.AXIS_RTRIGGER + 1];

	public static synchronized Controller getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new Controller();
		return sInstance;
	}

	public boolean init()
	{
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler)
	{
		mListener = listener;
		mHandler = handler;
	}

	public int getState(int state)
	{
		if (state == STATE_CONNECTION) return mConnected ? 1 : 0;
		if (state == STATE_CURRENT_PRODUCT_VERSION) return mProductVersion;
		return 0;
	}

	public int getInfo(int info)
	{
		return (info == INFO_ACTIVE_DEVICE_COUNT && mConnected) ? 1 : 0;
	}

	public float getAxisValue(int axis)
	{
		return mAxes[axis];
	}

	public void exit()
	{
		mListener = null;
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/** The controller connects; pro is the Pro model (product version 1). */
	public void connect(boolean pro)
	{
		mConnected = true;
		mProductVersion = pro ? 1 : 0;
		deliver(new StateEvent(STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
	}

	public void disconnect()
	{
		mConnected = false;
		deliver(new StateEvent(STATE_CONNECTION, StateEvent.ACTION_DISCONNECTED));
	}

	public void press(int keyCode, int action)
	{
		deliver(new KeyEvent(action, keyCode));
	}

	public void move(int axis, float value)
	{
		mAxes[axis] = value;
		deliver(new MotionEvent());
	}

	private void deliver(final Object event)
	{
		final ControllerListener listener = mListener;
		if (listener == null || mHandler == null) return;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (event instanceof KeyEvent) listener.onKeyEvent((KeyEvent) event);
				else if (event instanceof MotionEvent) listener.onMotionEvent((MotionEvent) event);
				else listener.onStateEvent((StateEvent) event);
			}
		});
	}
}
