package com.taltatia.mortar;

import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

/**
 * Hands the game view's touches to the engine (NativeGameLib.touchEvent), one pointer: the first
 * finger down. Each touch carries its state, time, pointer id, position and velocity in pixels
 * per second. Touches that are down when focus is lost are reported cancelled, and touches are
 * dropped until focus comes back.
 */
public class TouchInputHandler
{
	public static final int TOUCH_BEGAN = 0;
	public static final int TOUCH_MOVED = 1;
	public static final int TOUCH_ENDED = 2;
	public static final int TOUCH_CANCELLED = 3;

	protected boolean hasFocus = true;

	/** Last position and time of a pointer that is down. */
	private static class Sample
	{
		float x, y;
		long time;

		Sample(float x, float y, long time)
		{
			this.x = x;
			this.y = y;
			this.time = time;
		}
	}

	private final SparseArray<Sample> mActive = new SparseArray<Sample>();
	private long mLastTime = 0;

	public void onFocusLost()
	{
		hasFocus = false;
		CancelAll(mLastTime);
		Log.i("taltatia.Mortar", "Touch has lost focus");
	}

	public void onFocusRetrieved()
	{
		hasFocus = true;
		Log.i("taltatia.Mortar", "Touch has gained focus");
	}

	public void onTouchEvent(MotionEvent event)
	{
		if (!hasFocus) return;

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				Send(TOUCH_BEGAN, event, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				Send(TOUCH_MOVED, event, 0);
				break;
			case MotionEvent.ACTION_UP:
				Send(TOUCH_ENDED, event, 0);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Send(TOUCH_ENDED, event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_CANCEL:
				CancelAll(event.getEventTime());
				break;
		}
	}

	protected void Send(int touchState, MotionEvent event, int pointerIndex)
	{
		int id = event.getPointerId(pointerIndex);
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);
		long time = event.getEventTime();
		float vx = 0.0f;
		float vy = 0.0f;

		Sample last = mActive.get(id);
		// A pointer that went down while focus was lost is not reported.
		if (last == null && touchState != TOUCH_BEGAN) return;

		if (last != null && touchState != TOUCH_BEGAN && time > last.time)
		{
			float seconds = (time - last.time) / 1000.0f;
			vx = (x - last.x) / seconds;
			vy = (y - last.y) / seconds;
		}

		if (touchState == TOUCH_ENDED)
			mActive.remove(id);
		else
			mActive.put(id, new Sample(x, y, time));

		mLastTime = time;
		NativeGameLib.touchEvent(touchState, time, id, x, y, vx, vy);
	}

	protected void CancelAll(long time)
	{
		for (int i = 0; i < mActive.size(); i++)
		{
			Sample last = mActive.valueAt(i);
			NativeGameLib.touchEvent(TOUCH_CANCELLED, time, mActive.keyAt(i), last.x, last.y, 0.0f, 0.0f);
		}
		mActive.clear();
	}
}
