package com.taltatia.mortar;

import android.view.MotionEvent;

/**
 * Hands every pointer of the game view's touches to the engine, each under its own pointer id.
 */
public class MultiTouchInputHandler extends TouchInputHandler
{
	@Override
	public void onTouchEvent(MotionEvent event)
	{
		if (!hasFocus) return;

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				Send(TOUCH_BEGAN, event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				Send(TOUCH_ENDED, event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					Send(TOUCH_MOVED, event, i);
				break;
			case MotionEvent.ACTION_CANCEL:
				CancelAll(event.getEventTime());
				break;
		}
	}
}
