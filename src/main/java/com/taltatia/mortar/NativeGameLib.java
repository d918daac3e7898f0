/*
 * Bridges the Java side of the game to a native library that is loaded when the class is first
 * initialised. Most public wrappers take the one shared monitor sSyncObj before calling their
 * native counterpart. This serialises lifecycle, settings, keyboard, notification and callback
 * calls from different threads against step() and against each other. Raw input events, the quit
 * and restart queries, GLESVersion and InitDeviceProperties call native code without that monitor.
 * If the library cannot be loaded, the error escapes the static initializer and the class fails to
 * initialise, so no native method here can be reached.
 */
package com.taltatia.mortar;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class NativeGameLib
{
    /**
     * The one monitor behind every synchronised wrapper here, and through GetSyncObj behind other
     * classes too; it is assigned only in the static initializer.
     */
    private static Object sSyncObj;

    /**
     * The library is loaded before sSyncObj is created. TryLoadGameLibrary uses the non-silent
     * path, so a missing library throws UnsatisfiedLinkError out of this block instead of leaving
     * a class whose native methods cannot link.
     */
    static
    {
        TryLoadGameLibrary();
        sSyncObj = new Object();
    }

    /**
     * The only native method exposed directly; it runs without sSyncObj, on whatever thread the
     * caller uses.
     */
    public static native void native_threadEntry(int _orientation);

    private static native boolean native_step();
    private static native boolean native_onResumeStep();
    private static native void native_onPause();
    private static native void native_onResume(int[] _pixels, int _width, int _height, boolean _getPixels);
    private static native void native_saveOnExit();

    private static native boolean native_setSettingValue(String _name, int _value);
    private static native int native_getSettingValue(String _name);
    private static native int native_getSettingControl(String _name);
    private static native String native_getSettingDescription(String _name);

    private static native void native_motionEvent(int action, int pointerId, float x, float y);
    private static native void native_touchEvent(int touchState, long _time, int id, float x, float y, float velocityX, float velocityY);
    private static native void native_keyEvent(int key, boolean _bDown, boolean _bLong, int modifiers);

    private static native void native_keyboardProcessCancelled();
    private static native void native_keyboardUpdateText(String _pText, int _editState, int _selStart, int _selEnd, int _cursorPassThroughDPad);

    private static native boolean native_keyboardProcessDone();

    private static native void native_displayNotification(String _pMessage, int _id);

    private static native boolean native_canShowNotification();

    private static native void native_onFocusLost();

    private static native void native_onFocusRetrieved();

    private static native void native_pauseAudioSL();
    private static native void native_resumeAudioSL();

    private static native void native_GameInit();

    private static native void native_InitDeviceProperties();

    private static native void native_confirmQuitRequest(boolean _bResult);

    private static native void native_PushRegisterSuccess(String _pRegId);

    private static native void native_PushReceived(boolean _bLaunching);

    private static native boolean native_gameRequestedQuit();

    private static native boolean native_gameRequestedRestart();

    private static native void native_locationCallback(double _latitude, double _longitude);

    private static native void native_SetStartupTexture(int[] _pixels, int _width, int _height, boolean _getPixels);

    private static native void native_InitJavaSoundManager();
    private static native boolean native_InitOpenSLSoundManager(AssetManager _pAssetManager);
    private static native void native_SystemInit(int _width, int _height, String _pCustomData);
    private static native void native_InitFileManager(String _pDataPath, String _pCachePath, String _pObbPath, String _pAssetPath, boolean _bIndexZip);
    private static native void native_nextAdvertisingNetworkBanner();
    private static native void native_nextAdvertisingNetworkFullscreen();
    private static native void native_LaunchedFromUrl(String _url);
    private static native void native_onGameControllerAttach(int index, String deviceName);
    private static native void native_onGameControllerDetach(int index);
    private static native int native_GLESVersion();

    private static native void native_userRewardPointsCallback(int _points);

    private static native void native_userRewardSubmittedCallback(int _successValue);

    private static native boolean native_GetIsAppLicensed();
    private static native void native_SetAppLicensed(boolean bIsLicensed);

    /**
     * Exposes the same monitor so other classes (such as PribeLixManager.GotTagValue) can
     * serialise their own native calls against step() and the wrappers here.
     */
    public static Object GetSyncObj()
    {
        return sSyncObj;
    }

    /**
     * Hands the given size and custom string to native code under the monitor, so it cannot
     * overlap a running step().
     */
    public static void SystemInit(int width, int height, String customData)
    {
        synchronized(sSyncObj)
        {
            native_SystemInit(width, height, customData);
        }
    }

    public static void InitFileManager(String dataPath, String cachePath, String obbPath, String assetPath, boolean bIndexZip)
    {
        synchronized(sSyncObj)
        {
            native_InitFileManager(dataPath, cachePath, obbPath, assetPath, bIndexZip);
        }
    }

    public static void userRewardPointsCallback(int _points)
    {
        synchronized(sSyncObj)
        {
            native_userRewardPointsCallback(_points);
        }
    }

    public static void userRewardSubmittedCallback(int _successValue)
    {
        synchronized(sSyncObj)
        {
            native_userRewardSubmittedCallback(_successValue);
        }
    }

    public static void onResume(int[] _pixels, int _width, int _height, boolean _getPixels)
    {
        synchronized(sSyncObj)
        {
            native_onResume(_pixels, _width, _height, _getPixels);
        }
    }

    public static boolean onResumeStep()
    {
        synchronized(sSyncObj)
        {
            return native_onResumeStep();
        }
    }

    public static void GameInit()
    {
        synchronized(sSyncObj)
        {
            native_GameInit();
        }
    }

    /**
     * Calls native code without sSyncObj, so it does not wait for a thread that is inside step()
     * or another synchronised wrapper.
     */
    public static void InitDeviceProperties()
    {
        native_InitDeviceProperties();
    }

    public static void SetStartupTexture(int[] _pixels, int _width, int _height, boolean _getPixels)
    {
        synchronized(sSyncObj)
        {
            native_SetStartupTexture(_pixels, _width, _height, _getPixels);
        }
    }

    public static void InitJavaSoundManager()
    {
        synchronized(sSyncObj)
        {
            native_InitJavaSoundManager();
        }
    }

    public static boolean InitOpenSLSoundManager(AssetManager _pAssetManager)
    {
        synchronized(sSyncObj)
        {
            return native_InitOpenSLSoundManager(_pAssetManager);
        }
    }

    /**
     * Uses non-silent loading, so a missing library throws instead of returning false.
     */
    public static boolean TryLoadLibrary(String libraryName)
    {
        return TryLoadLibrary(libraryName, false);
    }

    /**
     * Returns false only when bSilent is true and loading fails. With bSilent false an
     * UnsatisfiedLinkError reaches the caller, so any value that does come back on that path is
     * true. Example: TryLoadLibrary("x", true) with no such library logs two error lines and
     * returns false.
     */
    public static boolean TryLoadLibrary(String libraryName, boolean bSilent)
    {
        boolean bRet = true;

        Log.i("JNI", "Trying to load lib" + libraryName + ".so");

        if (bSilent)
        {
            try
            {
                System.loadLibrary(libraryName);
                Log.i("JNI", "Successfully loaded lib" + libraryName + ".so");
            }
            catch (UnsatisfiedLinkError ule)
            {
                Log.e("JNI", "WARNING: Could not load lib" + libraryName + ".so");
                Log.e("JNI", "Reason: " + ule.getMessage());
                bRet = false;
            }
        }
        else
        {
            System.loadLibrary(libraryName);
            Log.i("JNI", "Successfully loaded lib" + libraryName + ".so");
        }

        return bRet;
    }
    /**
     * Loads the game library under a fixed name through the non-silent overload. The result is
     * logged only after a successful load, because a failure throws before that line.
     */
    public static boolean TryLoadGameLibrary()
    {
        boolean bLoadedLibrary = false;

        final String DEFAULT_LIB_NAME = "mortargame";

        bLoadedLibrary = TryLoadLibrary(DEFAULT_LIB_NAME);

        Log.v("taltatia.Mortar", "Loading native lib, result: " + bLoadedLibrary);

        return bLoadedLibrary;
    }

    /**
     * Returns false when Build.MANUFACTURER equals the one string checked here, compared ignoring
     * case, and true on any other device.
     */
    public static boolean SupportsOpenSL()
    {
        if (Build.MANUFACTURER.compareToIgnoreCase("LENOVO") == 0) {return false;}

        return true;
    }

    public static void onFocusLost()
    {
        synchronized(sSyncObj)
        {
            native_onFocusLost();
        }
    }

    public static void onFocusRetrieved()
    {
        synchronized(sSyncObj)
        {
            native_onFocusRetrieved();
        }
    }

    /**
     * Reads native state without the monitor, so it can be polled while another thread holds
     * sSyncObj.
     */
    public static boolean gameRequestedQuit()
    {
        return native_gameRequestedQuit();
    }

    /**
     * Like gameRequestedQuit, this reads without taking the monitor.
     */
    public static boolean gameRequestedRestart()
    {
        return native_gameRequestedRestart();
    }

    public static void onGameControllerAttach(int index, String deviceName)
    {
        synchronized(sSyncObj)
        {
            native_onGameControllerAttach(index, deviceName);
        }
    }

    public static void onGameControllerDetach(int index)
    {
        synchronized(sSyncObj)
        {
            native_onGameControllerDetach(index);
        }
    }

    public static void pauseAudioSL()
    {
        synchronized(sSyncObj)
        {
            native_pauseAudioSL();
        }
    }

    public static void resumeAudioSL()
    {
        synchronized(sSyncObj)
        {
            native_resumeAudioSL();
        }
    }

    public static void onPause()
    {
        synchronized(sSyncObj)
        {
            native_onPause();
        }
    }

    public static void saveOnExit()
    {
        synchronized(sSyncObj)
        {
            native_saveOnExit();
        }
    }

    /**
     * Settings calls hold the monitor for the whole native lookup; the result is whatever native
     * code returns for that name.
     */
    public static boolean setSettingValue(String _name, int _value)
    {
        synchronized(sSyncObj)
        {
            return NativeGameLib.native_setSettingValue(_name, _value);
        }
    }

    public static int getSettingValue(String _name)
    {
        synchronized(sSyncObj)
        {
            return NativeGameLib.native_getSettingValue(_name);
        }

    }

    public static int getSettingControl(String _name)
    {
        synchronized(sSyncObj)
        {
            return NativeGameLib.native_getSettingControl(_name);
        }
    }

    public static String getSettingDescription(String _name)
    {
        synchronized(sSyncObj)
        {
            return NativeGameLib.native_getSettingDescription(_name);
        }
    }

    public static boolean canShowNotification()
    {
        synchronized(sSyncObj)
        {
            return NativeGameLib.native_canShowNotification();
        }
    }

    public static void displayNotification(String _pMessage, int _id)
    {
        synchronized(sSyncObj)
        {
            NativeGameLib.native_displayNotification(_pMessage, _id);
        }
    }

    public static void nextAdvertisingNetworkBanner()
    {
        synchronized(sSyncObj)
        {
            NativeGameLib.native_nextAdvertisingNetworkBanner();
        }
    }

    public static void nextAdvertisingNetworkFullscreen()
    {
        synchronized(sSyncObj)
        {
            NativeGameLib.native_nextAdvertisingNetworkFullscreen();
        }
    }

    /**
     * Motion, touch and key events skip sSyncObj, so delivering them never waits for a long step()
     * or another synchronised call; native code can receive them at the same time.
     */
    public static void motionEvent(int action, int pointerId, float x, float y)
    {
        NativeGameLib.native_motionEvent(action, pointerId, x, y);
    }

    public static void touchEvent(int touchState, long _time, int id, float x, float y, float velocityX, float velocityY)
    {
        NativeGameLib.native_touchEvent(touchState, _time, id, x, y, velocityX, velocityY);
    }

    public static void keyEvent(int key, boolean _bDown, boolean _bLong, int modifiers)
    {
        NativeGameLib.native_keyEvent(key, _bDown, _bLong, modifiers);
    }

    /**
     * Keyboard cancel, text updates and completion share the monitor, so each one runs before or
     * after a step() call, never during it.
     */
    public static void keyboardProcessCancelled()
    {
        synchronized(sSyncObj)
        {
            native_keyboardProcessCancelled();
        }
    }

    public static void keyboardUpdateText(String _pText, int _editState, int _selStart, int _selEnd, int _cursorPassThroughDPad)
    {
        synchronized(sSyncObj)
        {
            native_keyboardUpdateText(_pText, _editState, _selStart, _selEnd, _cursorPassThroughDPad);
        }
    }

    public static boolean keyboardProcessDone()
    {
        synchronized(sSyncObj)
        {
            return native_keyboardProcessDone();
        }
    }

    public static void confirmQuitRequest(boolean _bQuit)
    {
        synchronized(sSyncObj)
        {
            NativeGameLib.native_confirmQuitRequest(_bQuit);
        }
    }

    public static void PushRegisterSuccess(String _pRegId)
    {
        synchronized(sSyncObj)
        {
            NativeGameLib.native_PushRegisterSuccess(_pRegId);
        }
    }

    /**
     * Native code receives only the launch flag; the push extras travel through
     * PushServiceUtilities.lastBundle. That field is assigned first, outside the monitor, so it
     * already holds this bundle when native_PushReceived runs.
     */
    public static void PushReceived(Bundle _pExtras, boolean _bLaunching)
    {
        PushServiceUtilities.lastBundle = _pExtras;

        synchronized(sSyncObj)
        {
            native_PushReceived(_bLaunching);
        }
    }

    public static void locationCallback(double _latitude, double _longitude)
    {
        synchronized(sSyncObj)
        {
            native_locationCallback(_latitude, _longitude);
        }
    }

    /**
     * Holds sSyncObj for the whole native call, so every synchronised wrapper here, and
     * PribeLixManager.GotTagValue, waits until the step returns. The boolean result is passed
     * straight through.
     */
    public static boolean step()
    {
        synchronized(sSyncObj)
        {
            return native_step();
        }
    }

    public static void LaunchedFromUrl(String _url)
    {
        synchronized(sSyncObj)
        {
            native_LaunchedFromUrl(_url);
        }
    }

    /**
     * Not synchronised, like the input wrappers.
     */
    public static int GLESVersion()
    {
        return native_GLESVersion();
    }

    /**
     * The licence flag is read and written under the same monitor, so a SetAppLicensed from
     * another thread cannot interleave with step().
     */
    public static boolean GetIsAppLicensed()
    {
        synchronized(sSyncObj)
        {
            return native_GetIsAppLicensed();
        }
    }

    public static void SetAppLicensed(boolean bIsLicensed)
    {
        synchronized(sSyncObj)
        {
            native_SetAppLicensed(bIsLicensed);
        }
    }
    
}
