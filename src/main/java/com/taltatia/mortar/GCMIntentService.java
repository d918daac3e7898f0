/*
 * Receives Google Cloud Messaging callbacks for the game. A successful registration id is handed
 * to NativeGameLib, each incoming message becomes a notification with a sound, and errors are only
 * logged. The static notify method reads the payload and sound extras and picks an icon. It posts
 * a notification whose tap reopens MortarGameActivity with the push extras plus a
 * from-notification flag. It then plays either a bundled asset sound or the device's default
 * notification sound.
 */
package com.taltatia.mortar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService
	{
	private static final String TAG = "taltatia.mortar";
	
	 //*********************************************************************************************
    // Method: onRegistered()  
    //*********************************************************************************************
    
	@Override
	    protected void onRegistered(Context context, final String registrationId ) 
			{
	        Log.e(TAG, "onRegistered");
	        
        	// Only registration is forwarded; unregistration is logged and not reported to native
        	// code.
        	NativeGameLib.PushRegisterSuccess(registrationId);
		} // onRegistered

	
	
	 //*********************************************************************************************
    // Method: onUnregistered()  
    //*********************************************************************************************   
	
    @Override
    protected void onUnregistered(Context context, String registrationId) 
    	{
        Log.e(TAG, "onUnregistered");
    	}


//*********************************************************************************************
// Method: onMessage()  
//*********************************************************************************************
	
	@Override
	protected void onMessage(Context context, Intent intent) 
		{
		// Messages handled here are flagged as not arriving on launch.
		notify(context, intent, false);	
		}
	
	
	
    //*********************************************************************************************
    // Method: onError()  
    //*********************************************************************************************
    
	@Override
	 protected void onError(Context context, String errorId) 
		{
		Log.e(TAG, "onError");   
		} // onError
	
	
	@Override
	 protected boolean onRecoverableError(Context context, String errorId) 
		{
		Log.e(TAG, "onRecoverableError");
		// Returning true lets the GCM base service retry the operation.
		return true;
		}
		
	
	
	 //*********************************************************************************************
    // Method: getSenderIds()  
    //*********************************************************************************************
	
	@Override
	 protected String[] getSenderIds(Context context) 
		{
	   // Exactly one sender id is used, whatever PushServiceUtilities returns.
	   final String[] result = new String[1];
	   
       result[0] = PushServiceUtilities.GetGCMSenderIdFromManifest();
	           				       
	    return result;
		}
    
    
	 //*********************************************************************************************
	    // Public Method: notify()
	    // 
	    // Handles push notifications parsing, creating the notifications in the notification bar and
	    // playing the assotiated notification sounds.
	    //*********************************************************************************************
	    public static void notify(Context context, Intent payload, Boolean onLaunch)
	    	{    
	    	Log.e(TAG, "onMessage");
	    	
	    	//parse the payload for the message body and sound file
	    	String message = null;
	    	String soundFile = null;
	    	// Assumes the intent carries extras; a missing key gives a null message or a null
	    	// sound name.
	    	Bundle extras = payload.getExtras();
	    	message = extras.getString("payload");
	    	soundFile = extras.getString("sound");
	    	
	    	// Get application name
	    	String appName = context.getString(context.getApplicationInfo().labelRes);
	       
	    	//create the notification in the notification bar
	    	
	    	PackageManager packageManager = context.getPackageManager();
	    	
			int icon = -1;
			
			// Prefer a dedicated notification icon, fall back to the application icon
			int notificationRes = context.getResources().getIdentifier("icon_notification", "drawable", context.getPackageName());
			
	    	// getIdentifier returns 0 when no drawable named icon_notification exists, so the
	    	// application icon is used. If even the package lookup fails, icon becomes 0.
	    	if (notificationRes!= 0) 
				{	
				icon = notificationRes;
				}
	    	else 
				{
				ApplicationInfo ai;
				
				try {
					ai = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
					icon = ai.icon;	
				} 
				catch (PackageManager.NameNotFoundException e)
					{
					icon = 0;
				} 
			}
	    	
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        Intent notificationIntent = new Intent(context, MortarGameActivity.class);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // With CLEAR_TOP and SINGLE_TOP, a running MortarGameActivity at the top of the task
	        // receives the intent instead of a new instance being stacked.
	        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);         
	        // Stored as the text true or false, not as a boolean extra, so readers must compare
	        // strings.
	        notificationIntent.putExtra("com.taltatia.mortar.fromNotification",(onLaunch) ? "true" : "false");        
	        // All original push extras, including payload and sound, are copied onto the launch
	        // intent.
	        notificationIntent.putExtras(payload);
	               
	        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
	        // PendingIntent, whose extras are replaced by the newest message's.
	        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	        	.setSmallIcon(icon)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(appName)
				.setContentText(message)
				.setContentIntent(intent)
				.setAutoCancel(true);
	        
	        // The fixed id 0 makes each new message replace the previous notification instead of
	        // adding another.
	        manager.notify(0, builder.build());
	        
	        boolean playDefault = false;
	        
	        if (soundFile != null)
	        	{
	        	// The player releases itself when playback completes; on any failure before start,
	        	// the catch releases it.
	        	MediaPlayer mediaPlayer = new MediaPlayer();
	        	try
	        		{
	        		// Names resolve inside the NotificationSounds asset folder, so a sound extra
	        		// of ding.ogg opens NotificationSounds/ding.ogg; openFd works only for assets
	        		// stored uncompressed.
	        		AssetFileDescriptor assetFileDescriptor = context.getResources().getAssets().openFd("NotificationSounds/" + soundFile);
	        		try
	        			{
	        			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
	        			}
	        		finally
	        			{
	        			// The descriptor is closed whether or not setDataSource succeeds, before
	        			// prepare runs.
	        			assetFileDescriptor.close();
	        			}
	        		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
						public void onCompletion(MediaPlayer mp)
							{
							mp.release();
							}
						});
	        		// prepare is synchronous, so notify blocks its thread until the sound is
	        		// ready.
	        		mediaPlayer.prepare();
	        		mediaPlayer.start();
	        		}
	        	catch (Exception e)
	        		{
	        		//sound file couldn't be played, either because the sound was not found or another error occurred.
					 Log.w(TAG, "Sound file [" + soundFile + "] couldn't be played - most likely it doesn't exist.");
					 mediaPlayer.release();
					 // A missing or unplayable asset falls back to the default sound, the same as
					 // an absent sound extra.
					 playDefault = true;
					}
	        	}
			else
				{
				playDefault = true;	
				}
	        
	       if(playDefault)
		       {
		       // fall back to the default notification sound
		       try
		       		{
		    	    // Any exception while fetching or playing the default sound is logged and
		    	    // swallowed, so notify does not fail because of sound.
		    	    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
				
					// getRingtone can return null, in which case nothing plays.
					if(ringtone != null)
						{
						ringtone.play();
						}
					else
						{
						Log.i(TAG, "got null ringtone, device may be set to silent etc");
						}
		       		} 
		       catch (Exception e)
		       		{
		    	    Log.i(TAG, "Failed to play default noitification sound - device may be set to silent etc");
		    	    }
		       }
	        
	    }
	
	
	} // GCMIntentService
