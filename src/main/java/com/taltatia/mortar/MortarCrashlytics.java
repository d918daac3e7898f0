/*
 * Static bridge to the Crashlytics crash-reporting library. Initialise registers Crashlytics and
 * its NDK module with Fabric against the shared activity. The log, key-value and event calls then
 * forward straight to the library, so they rely on Initialise having run with
 * MortarGameActivity.sActivity already set.
 */
package com.taltatia.mortar;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class MortarCrashlytics
{
	public static void Initialise()
	{  
		Log.i("Crashlytics", "Initialise()");
		
		Fabric.with( MortarGameActivity.sActivity, new Crashlytics(), new CrashlyticsNdk() );
		
		Log.i("Crashlytics", "--- Initialise Done ---");
	}
	
	public static void Log( String i_message ) 
	{
	  Crashlytics.log( i_message );
	}
	
	public static void SetKeyValue_String( String i_key, String i_value )
	{ 
	  Crashlytics.setString( i_key, i_value );
	}
	
	public static void SetKeyValue_Float( String i_key, float i_value )
	{ 
	  Crashlytics.setFloat( i_key, i_value );
	}
	
	public static void SetKeyValue_Int( String i_key, int i_value )
	{ 
	  Crashlytics.setInt( i_key, i_value );
	}
	
	public static void SendEvent( String i_value ) 
	{
    // Each call logs one custom Answers event named by the string, with no attributes.
    Answers.getInstance().logCustom( new CustomEvent( i_value ) );
  }
}
