/*
 * Reports input devices that are both gamepad and joystick to the native game library as they
 * appear and disappear. The constructor registers the instance as an input device listener and at
 * once attaches every device already present. onResume and onPostGameInit repeat that sweep. An
 * attach first passes a source check and a name lookup and then calls
 * NativeGameLib.onGameControllerAttach. A removal calls onGameControllerDetach with no check, so
 * native code can receive detaches for ids it never saw attached.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.Set;

public class AndroidGameControllerManager implements InputManager.InputDeviceListener
{
  private Activity mActivity = null;
  private InputManager mInputManager = null;

  public AndroidGameControllerManager(Activity activity)
  {
    mActivity = activity;
    // The service comes from the application context, not the activity; if it is null no listener
    // is registered, and only the explicit reconnect sweeps report controllers.
    mInputManager = (InputManager)MortarApplication.getContext().getSystemService(Context.INPUT_SERVICE);
  
    if (mInputManager != null) 
    {
      // A null handler makes the callbacks arrive on the calling thread's looper.
      mInputManager.registerInputDeviceListener(this, null);
    }
    
    ReconnectControllers();
  }

  public void onResume()
  {
    ReconnectControllers();
  }
  
  public void onPause()
  {
  }
  
  public void onPostGameInit()
  {
    ReconnectControllers();
  }
  
  private void AttachController(int deviceId)
  {
    // Devices lacking either source flag are dropped without telling native code.
    if(IsValidGameController(deviceId))
    {
      NativeGameLib.onGameControllerAttach(deviceId, GetControllerName(deviceId));
    }
  }
  
  private void DetachController(int deviceId)
  {
    NativeGameLib.onGameControllerDetach(deviceId);
  }
  
  private String GetControllerName(int deviceId)
  {
	  // The only caller reaches this after IsValidGameController found a non-null device for this
	  // id.
	  InputDevice inputDevice = InputDevice.getDevice(deviceId);
	  String name = inputDevice.getName();
	  
	  // A device reporting "Broadcom" as its name is looked up among the
	  // bonded Bluetooth devices for a Samsung name instead
	  if (name.contains("Broadcom"))
	  {
 		  String backupbtname = getBackupBluetoothName();
 		 
 		  if(backupbtname != "")
 		  {
 			return backupbtname;
 		  }
	  }
	  
	  return name;
  }
  
  /**
   * Walks the bonded Bluetooth devices and returns the first name containing the searched text. It
   * returns an empty string when none matches or when anything throws, for example when there is
   * no adapter; the exception is only logged.
   */
  public String getBackupBluetoothName() {
	  String btName = "";
	  try 
	  {
		  
		  	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
	        for (BluetoothDevice bondedDevice : bondedDevices) 
	        {
	          if (bondedDevice.getName().contains("Samsung")) 
	          {
	        	  btName = bondedDevice.getName();
	        	  break;
	          }
	         
	        }
	  }
	  catch(Exception e)
	  {
		Log.i("taltatia.Mortar", e.toString());  
	  }
	  return btName;
    }
  
  
  private boolean IsValidGameController(int deviceId)
  {
    boolean isValid = false;
    InputDevice inputDevice = InputDevice.getDevice(deviceId);
    
    if (inputDevice != null) 
    {
      // sources is a bit mask, and both the gamepad and the joystick bits must be set; a device
      // reporting gamepad buttons but no joystick source fails the test.
      int sources = inputDevice.getSources();
      
      // GamePad device
      if (((sources & InputDevice.SOURCE_GAMEPAD)
          == InputDevice.SOURCE_GAMEPAD) &&
       //Joystick device
         ((sources & InputDevice.SOURCE_JOYSTICK)
          == InputDevice.SOURCE_JOYSTICK)) 
      {
        isValid = true;
      }
    }
    
    return isValid;
  }
  
  private void ReconnectControllers()
  {
    // Ids already attached in this sweep are remembered, so an id repeated in the returned array
    // is reported once.
    ArrayList<Integer> processedDevice = new ArrayList<Integer>();
    
    int[] deviceIds = InputDevice.getDeviceIds();

    for(int idx = 0; idx < deviceIds.length; idx++)
    {
      int deviceId = deviceIds[idx];
      if(!processedDevice.contains(deviceId))
      {
        AttachController(deviceId);
        processedDevice.add(deviceId);
      }
    }
  }

  @Override
  public void onInputDeviceAdded(int deviceId) 
  {
	  Log.v("taltatia.Mortar", "onInputDeviceAdded called, id is: " + deviceId);
  
	  AttachController(deviceId);
  }

  /**
   * Changes are ignored, so a device that gains or loses gamepad sources after being added is
   * re-evaluated only at the next reconnect sweep.
   */
  @Override
  public void onInputDeviceChanged(int deviceId) 
  {
	  
  }

  @Override
  public void onInputDeviceRemoved(int deviceId) 
  {
	  Log.v("taltatia.Mortar", "onInputDeviceRemoved called, id is: " + deviceId);
	  
    DetachController(deviceId);
  }
}
