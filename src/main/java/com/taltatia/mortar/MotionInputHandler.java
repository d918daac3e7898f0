package com.taltatia.mortar;

import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Turns non-pointer controller axes into four native channels: 0 left trigger, 1 right trigger, 2
 * first stick group, 3 second stick group.
 */
public class MotionInputHandler
{
	protected boolean hasFocus = true;

	public void onFocusLost()
	{
		hasFocus = false;
		Log.i("taltatia.Mortar", "Motion has lost focus");
	}

	public void onFocusRetrieved()
	{
		hasFocus = true;
		Log.i("taltatia.Mortar", "Motion has gained focus");
	}

	public void onMotionEvent(MotionEvent event)
	{
		// All events are dropped while focus is lost.
		if(!hasFocus) return;

		int src = event.getSource();

		// Ignore pointer (touch / mouse) events
		if((src & InputDevice.SOURCE_CLASS_POINTER) != 0)
			return;

		//
		// Triggers: LTRIGGER or BRAKE, RTRIGGER or GAS, whichever is greater.
		// Sticks: X/Y combined with HAT_X/HAT_Y, RX/RY combined with Z/RZ,
		// taking the value of greatest magnitude on each axis.
		//

		int deviceId = event.getDeviceId();

		// Compare LTRIGGER with BRAKE to determine which to use
		if( event.getAxisValue(MotionEvent.AXIS_LTRIGGER) >= event.getAxisValue(MotionEvent.AXIS_BRAKE) )
		{
			// On a tie the LTRIGGER value is sent. RTRIGGER below behaves the same way.
			NativeGameLib.motionEvent(deviceId,  0, event.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0.0f);
		}
		else
		{
			NativeGameLib.motionEvent(deviceId,  0, event.getAxisValue(MotionEvent.AXIS_BRAKE), 0.0f);
		}

		// Compare RTRIGGER with GAS to determine which to use
		if( event.getAxisValue(MotionEvent.AXIS_RTRIGGER) >= event.getAxisValue(MotionEvent.AXIS_GAS) )
		{
			NativeGameLib.motionEvent(deviceId,  1, event.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0.0f);
		}
		else
		{
			NativeGameLib.motionEvent(deviceId,  1, event.getAxisValue(MotionEvent.AXIS_GAS), 0.0f);
		}

		// Pair XY with HAT XY, and RX RY with Z RZ
		int[][] axisdir = { {MotionEvent.AXIS_X,  MotionEvent.AXIS_Y},
							{MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y} };

		int[][] axistrig = { {MotionEvent.AXIS_RX,  MotionEvent.AXIS_RY},
							 {MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ} };

		// Determine greatest X,Y for each group then send events
		int stick;
		float x;
		float y;
		float maximum_horizontal_value = 0.0f;
		float maximum_vertical_value = 0.0f;

		for(stick = 0; stick < axisdir.length; stick ++)
		{
			x = event.getAxisValue(axisdir[stick][0]);
			y = event.getAxisValue(axisdir[stick][1]);
				
			// The strict > keeps the earlier axis on equal magnitude, and a zero never replaces a
			// value. With X = 0.3 and HAT_X = -1, -1 is sent.
			maximum_horizontal_value = (Math.abs(x) > Math.abs(maximum_horizontal_value)?x:maximum_horizontal_value);
			maximum_vertical_value   = (Math.abs(y) > Math.abs(maximum_vertical_value)  ?y:maximum_vertical_value);
		}

		NativeGameLib.motionEvent(deviceId,  2, maximum_horizontal_value, maximum_vertical_value);

		// Reset so the first group's values cannot carry into the second group.
		maximum_horizontal_value = 0.0f;
		maximum_vertical_value = 0.0f;

		for(stick = 0; stick < axistrig.length; stick ++)
		{
			x = event.getAxisValue(axistrig[stick][0]);
			y = event.getAxisValue(axistrig[stick][1]);
				
			maximum_horizontal_value = (Math.abs(x) > Math.abs(maximum_horizontal_value)?x:maximum_horizontal_value);
			maximum_vertical_value   = (Math.abs(y) > Math.abs(maximum_vertical_value)  ?y:maximum_vertical_value);
		}

		NativeGameLib.motionEvent(deviceId,  3, maximum_horizontal_value, maximum_vertical_value);
	}
}
