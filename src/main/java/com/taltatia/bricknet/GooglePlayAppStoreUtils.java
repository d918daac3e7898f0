/*
 * Helpers that check for, launch, or open the store page of another app by package name, all
 * through one static activity that setActivity must set before any other call.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayAppStoreUtils
{
	private static final String TAG = "GooglePlayAppStoreUtils";
	
	private static Activity s_activity = null;
	
	public static boolean IsAppInstalled(String packageName)
    { 
        PackageManager pm = s_activity.getPackageManager();
        boolean installed = false;     
        try
        {        
        	// The flag is only for the lookup; the app counts as installed when this call does not
        	// throw NameNotFoundException.
        	pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } 
        catch (PackageManager.NameNotFoundException e)
        {  
            installed = false;     
        }
        return installed;
    }	
	
	public static boolean OpenAppStorePage(String packageName)
	{
		String url = "market://details?id=" + packageName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		s_activity.startActivity(intent);
		return true;
	}
	
    public static boolean OpenInstalledApp(String packageName)
    {
        boolean opened = false;
        // Returns true only when the package is installed and has a launch intent; an installed
        // package with no launcher activity returns false.
        if (IsAppInstalled(packageName))
        { 
            PackageManager packageManager = s_activity.getPackageManager();
            if (packageManager != null)
            {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (launchIntent != null)
                {
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    s_activity.startActivity(launchIntent);
                    opened = true;
                }
            }
        }
        return opened;
    }

	public static void setActivity(Activity activity)
	{
		s_activity = activity;
	}	
}
