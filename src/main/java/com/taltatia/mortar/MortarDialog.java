/*
 * Builds two-button alert dialogs on the UI thread and reports their button presses to native
 * code. The createDialog overloads pack the title, text and button labels into a Bundle and post a
 * Runnable that builds a non-cancelable AlertDialog and stores it in sDialogs under the caller's
 * id. showDialog and removeDialog post the activity's own dialog calls for that id. A press comes
 * back through ButtonHandler into ButtonWasPressed, which calls native code while holding the
 * native library's shared lock.
 */
package com.taltatia.mortar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MortarDialog
{
	/**
	 * Written only from the UI-thread Runnable; a repeated id replaces the dialog stored earlier
	 * under it.
	 */
	static Map<Integer,Dialog> sDialogs = new HashMap<Integer,Dialog>();
	
	/**
	 * One handler serves both buttons of a dialog, so it has to tell them apart by the which
	 * argument.
	 */
	static class ButtonHandler implements DialogInterface.OnClickListener
	{
		int myID = 0;
		
		public ButtonHandler( int i_myID )
		{
			super();
			myID = i_myID;
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			// The negative button reports 1; the positive button and any other value report 0.
			switch (which)
			{
		    case DialogInterface.BUTTON_NEGATIVE:
		    	ButtonWasPressed( myID, 1 );
		        break;

		    default:
		    	ButtonWasPressed( myID, 0 );
		        break;
			}
			// After the first press the stored id becomes 0, so any later press through this
			// handler reports id 0.
			myID = 0;
		};
	}

	public static boolean createDialog( int i_id )
  { 
    return createDialog( i_id, new Bundle() );
  }
	
	public static boolean createDialog( int i_id, final Bundle args )
	{ 
		final int id = i_id;
		
    MortarGameActivity.sActivity.runOnUiThread( new Runnable() 
    {
      public void run() 
      {
    		ButtonHandler buttonhandler 	= new ButtonHandler( id );

        Dialog dialog = new AlertDialog.Builder(MortarGameActivity.sActivity)
            .setTitle( args.getString("title"))
            .setMessage( args.getString("text"))
            .setCancelable( false )
            .setPositiveButton( args.getString("buttonOne"), buttonhandler )
            .setNegativeButton( args.getString("buttonTwo"), buttonhandler )
            .create();

        dialog.setCancelable(false);

        sDialogs.put(id, dialog);
      }

    } );
		
		// Returns true at once, before the UI thread has built the dialog, so sDialogs may not
		// hold it yet.
		return true;
	}
	
	public static boolean createDialog( int i_id, String i_title, String i_text, String i_buttonOne, String i_buttonTwo )
	{   
    Bundle args = new Bundle();
    args.putString("title" 		 ,i_title);
    args.putString("text" 		 ,i_text);
    args.putString("buttonOne" ,i_buttonOne);
    args.putString("buttonTwo" ,i_buttonTwo);
    
    return createDialog(i_id, args);
  }
	
	public static void removeDialog( int i_id )
  {
	  final int id = i_id;
	  
    MortarGameActivity.sActivity.runOnUiThread( new Runnable() 
    {
      public void run() 
      {
        MortarGameActivity.sActivity.removeDialog( id );
      }
    } );    
  }
	
	public static void showDialog( int i_id ) 
	{
		final int id = i_id;
		
	  MortarGameActivity.sActivity.runOnUiThread( new Runnable() 
    {
      public void run() 
      {
        MortarGameActivity.sActivity.showDialog( id );
      }
    } );
	} 

	public static void ButtonWasPressed( int i_id, int i_which )
	{
		// Holds the lock shared with other native calls, so the native handler never runs at the
		// same time as them.
		synchronized( NativeGameLib.GetSyncObj() )
		{
			ButtonWasPressedNative( i_id, i_which );
		}
	}

	private static native void ButtonWasPressedNative( int i_id, int i_which );
}
