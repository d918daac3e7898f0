/*
 * Connects a com.bda.controller Controller to the given Activity and passes its button, axis and
 * connection events to NativeGameLib under one fixed device id. The listener gets a Handler made
 * in the constructor, so callbacks run on the constructing thread's looper. The owning activity
 * has to forward onPause, onResume and onDestroy to this object. Attach notices can repeat,
 * because connection is reported again after game init and on every resume.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

public class MogaController
{	
	Controller		mController = null;
	private	Activity mActivity = null;
	/**
	 * Every NativeGameLib call from this class uses this one id, so the native side sees a single
	 * device.
	 */
	private int		mMogaDeviceId = 666999;
	
	public MogaController(Activity a)
	{	
		mActivity = a;
		
		mController = Controller.getInstance(mActivity);
		mController.init();
		
		// Listen to events from the controller
        mController.setListener(new MogaControllerListener(), new Handler());
	}

	/**
	 * The name depends only on the controller's state, not on the deviceId argument.
	 */
	private String GetControllerName(int deviceId)
	{
		// state 4 reports the product version; 1 is the Pro model
		if (mController.getState(4) == 1)
			return "Moga Pro Controller";
		else
			return "Moga Controller";
	}
	
	/**
	 * Reports an attach only when at least one controller is active; a count of 0 sends nothing.
	 */
	private void OnControllersConnected()
	{
		// info 2 reports the number of active controllers
		int nControllers = mController.getInfo(2);
		Log.d("taltatia.Mortar", "OnControllersConnected - active MOGA Controllers: " + nControllers);
		
		if (nControllers > 0)
		{	
			NativeGameLib.onGameControllerAttach(mMogaDeviceId, GetControllerName(mMogaDeviceId));
		}
	}
	
	private void OnControllersDisconnected()
	{
		NativeGameLib.onGameControllerDetach(mMogaDeviceId);
	}
	
	class MogaControllerListener implements ControllerListener
    {		
		/**
		 * Listed keys pass through with the same code. Any other key leaves nativeKeyCode at 0 and
		 * is still sent. Pressed is true only for ACTION_DOWN, and the third argument is always
		 * false.
		 */
		public void onKeyEvent(com.bda.controller.KeyEvent event) 
		{
			int nativeKeyCode = 0;
            
            switch (event.getKeyCode())
            {
				case KeyEvent.KEYCODE_DPAD_UP: nativeKeyCode = KeyEvent.KEYCODE_DPAD_UP; break;
				case KeyEvent.KEYCODE_DPAD_DOWN: nativeKeyCode = KeyEvent.KEYCODE_DPAD_DOWN; break;
				case KeyEvent.KEYCODE_DPAD_LEFT: nativeKeyCode = KeyEvent.KEYCODE_DPAD_LEFT; break;
				case KeyEvent.KEYCODE_DPAD_RIGHT: nativeKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT; break;
				
				case KeyEvent.KEYCODE_BUTTON_A: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_A; break;
				case KeyEvent.KEYCODE_BUTTON_B: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_B; break;
				case KeyEvent.KEYCODE_BUTTON_X: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_X; break;
				case KeyEvent.KEYCODE_BUTTON_Y: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_Y; break;
				
				case KeyEvent.KEYCODE_BUTTON_L1: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_L1; break;
				case KeyEvent.KEYCODE_BUTTON_R1: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_R1; break;
				
				case KeyEvent.KEYCODE_BUTTON_THUMBL: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL; break;
				case KeyEvent.KEYCODE_BUTTON_THUMBR: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR; break;
				case KeyEvent.KEYCODE_BUTTON_START: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_START; break;
				case KeyEvent.KEYCODE_BUTTON_SELECT: nativeKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT; break;
             };
             
             NativeGameLib.keyEvent(
            		 nativeKeyCode, 
            		 (event.getAction() == event.ACTION_DOWN) ? true : false, 
            		 false,
            		 mMogaDeviceId);
		}

        /**
         * Every motion event sends all four axis groups, whatever changed: 0 and 1 are the left
         * and right triggers with 0 as the second value, 2 is the X/Y pair and 3 is the Z/RZ pair.
         */
        public void onMotionEvent(MotionEvent event)
        {
        	NativeGameLib.motionEvent(mMogaDeviceId, 0, mController.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0.0f);
        	NativeGameLib.motionEvent(mMogaDeviceId, 1, mController.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0.0f);
        	NativeGameLib.motionEvent(mMogaDeviceId, 2, mController.getAxisValue(MotionEvent.AXIS_X), mController.getAxisValue(MotionEvent.AXIS_Y));
        	NativeGameLib.motionEvent(mMogaDeviceId, 3, mController.getAxisValue(MotionEvent.AXIS_Z), mController.getAxisValue(MotionEvent.AXIS_RZ));
        }

        public void onStateEvent(com.bda.controller.StateEvent state)
        {
        	int action = state.getAction();
        	int stateCode = state.getState();
        	
        	switch (stateCode) 
        	{
        		// Only state code 1 is handled; other codes and actions are ignored.
        		case 1:
        		{
        			switch (action)
        			{
        				case 0:
       					{
        					Log.d("taltatia.Mortar", "MOGA Disconnected");
        					
        					OnControllersDisconnected();
        				}	
        				break;
        				case 1:
        				{
        					Log.d("taltatia.Mortar", "MOGA Connected");
        					
        					OnControllersConnected();
        				}	
        				break;
        				case 2:
        				{
        					Log.d("taltatia.Mortar", "MOGA Trying to connect");
        				}	
        				break;        				
        			}
        		}
        		break;
            }
        }
    };
    
	public void onDestroy()
	{
		if (mController != null)
		{
			mController.exit();
		}		
	}
	
	public void onPause()
	{
		if (mController != null)
		{	
			mController.onPause();
		}	
	}
	
	/**
	 * Sends the attach again so the native side learns of a controller that connected before the
	 * game was ready.
	 */
	public void onPostGameInit()
	{
		if (mController != null)
		{	
			OnControllersConnected();
		}
	}
	
	public void onResume()
	{
		if (mController != null)
		{	
			mController.onResume();
		
			OnControllersConnected();
		}
	}
}
