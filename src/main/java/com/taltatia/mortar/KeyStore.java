/*
 * Keeps string values under keys in two kinds of store: the "<package>.UserStore"
 * SharedPreferences of this app and of related installed apps (gathered by getSP), and one
 * serialized HashMap in a KeyStore.dat file on external storage. Each value has a revision number
 * stored under key + "~~rev". Reads take whichever store has the highest revision and copy it into
 * the other store. Writes first read the current revision, then store the value with that revision
 * plus one in both stores. Each public call records its outcome in the two static analytic
 * strings.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyStore 
{
	/**
	 * Outcome of the latest call: one of success_file, success_preferences, success_both,
	 * success_none or failed_both.
	 */
	static String s_analyticResult = "";
	/**
	 * Trace text. GetValue, SetValue and SetValueIf start it fresh, and the helpers they call
	 * append to it.
	 */
	static String s_analyticLog = "";
	
	public static String GetAnalyticLog()
	{
		return s_analyticLog;
	}
	
	public static String GetAnalyticResult()
	{
		return s_analyticResult;
	}
	
	/**
	 * rev is a one-element in/out array. The file value is returned only if its revision is at
	 * least rev[0], and rev[0] is then raised to the file's revision. With rev[0]=3, a file
	 * revision of 5 returns the value and sets rev[0]=5; a file revision of 2 returns null and
	 * leaves rev[0] at 3. A missing file, a missing key or any exception also gives null.
	 */
	public static String GetFileValueIf(String key, Integer[] rev)
	{
		File saveFolder = GetSaveFolder();
		File keyStoreFile = new File(saveFolder, "KeyStore.dat");
		
		try 
		{
			if (keyStoreFile.exists() == false)
			{
				return null;
			}
			FileInputStream fis = new FileInputStream(keyStoreFile);

	        ObjectInputStream ois = new ObjectInputStream(fis);
	        HashMap<String, Object> mappedData = (HashMap<String, Object>)ois.readObject();
	        ois.close();
	        
	        if (mappedData != null)
	        {
		        Integer fileRev = (Integer)mappedData.get(key + "~~rev");
		        if ((fileRev == null) || (fileRev < rev[0]))
		        {
		        	// value not found or value rev is less than the current rev
		        	return null;
		        }
		        rev[0] = fileRev;
		        return (String)mappedData.get(key);
	        } 
	        else 
	        {
	        	return null;
	        }
		} 
		catch (Exception e)
		{
			Log.e("taltatia.Mortar.KeyStore", "Exception thrown in GetFileValueIf(" + key + ")");
			Log.e("taltatia.Mortar.KeyStore", e.toString());
			
			s_analyticLog += "Exception thrown in GetFileValueIf(" + key + ")\n";
			s_analyticLog += e.toString() + "\n";
		}
		
		return null;
	}
	
	/**
	 * Creates the folder on external storage if needed. The result of mkdirs is ignored, so a
	 * failure only shows up later as caught file exceptions.
	 */
	private static File GetSaveFolder()
	{
		File saveFolder = new File(Environment.getExternalStorageDirectory(), "Taltatia");
		saveFolder.mkdirs();
	
		return saveFolder;
	}
	
	public static String GetValue(String key)
	{
		s_analyticLog = "GetValue " + key + "\n";
		// GetValueEx overwrites rev[0] with the preference revision, so this starting value only
		// fills the out parameter.
		Integer[] rev = new Integer[] { -1 };
		return GetValueEx(key, rev);
	}
	
	/**
	 * Picks the preference value with the highest revision; a missing revision counts as -1, so
	 * with no data the value is "". The file wins only with a strictly higher revision, and then
	 * its value is copied into every preference store. Otherwise the preference value is written
	 * back to the file, even when that means "" with revision -1. For example, preferences at rev
	 * 2 "a" and the file at rev 4 "b" return "b" and rewrite the preferences at rev 4. On exit,
	 * rev[0] holds the higher of the two revisions. On an exception it returns "", not null.
	 */
	public static String GetValueEx(String key, Integer[] rev)
	{
		try 
		{
			Integer prefRev = -1;
			HashMap<String, SharedPreferences> sharedPreferences = getSP();
			String preferenceValue = "";
			for (Map.Entry<String, SharedPreferences> pair : sharedPreferences.entrySet()) 
			{
				SharedPreferences sp = pair.getValue();
				String tempPreferenceValue = sp.getString(key, "");
				int tempPrefRev = sp.getInt(key + "~~rev", -1);
				// Uses a strict comparison, so on equal revisions the first store visited is kept,
				// and HashMap iteration order is not defined.
				if (tempPrefRev > prefRev) 
				{
					prefRev = tempPrefRev;
					preferenceValue = tempPreferenceValue;
				}
			}
			rev[0] = prefRev;
			
			// get stored (existing) app state
			String finalData = GetFileValueIf(key, rev);
			if ((finalData != null) && (rev[0] > prefRev))
			{
				SetValueEx(key, finalData, rev[0]);
				s_analyticResult = "success_file";
				s_analyticLog += "get from file with rev:" + rev[0] + " (preference rev:" + prefRev + ")\n";
			} 
			else 
			{
				// store app state in file
				finalData = preferenceValue;
				SetFileValue(key, finalData, prefRev);
				s_analyticResult = "success_preferences";
				s_analyticLog += "get from preferences with rev:" + prefRev + "\n";
			}
			
			if (rev[0] < 0)
			{
				s_analyticResult = "success_none";
			}
			
			return finalData;
			
		} 
		catch (Exception e)
		{
			Log.e("taltatia.Mortar.KeyStore", "Exception thrown in GetValueEx(" + key + ")");
			Log.e("taltatia.Mortar.KeyStore", e.toString());
			
			s_analyticLog += "Exception thrown in GetValueEx(" + key + ")\n";
			s_analyticLog += e.toString() + "\n";
			
			s_analyticResult = "failed_both";
		}
		
		return "";
	}
	
	/**
	 * Reads the whole map, changes the one key and its revision, and writes the whole map back,
	 * creating the file if it does not exist. It returns false only when an exception is thrown.
	 */
	public static boolean SetFileValue(String key, String value, Integer rev)
	{
		File saveFolder = GetSaveFolder();
		File keyStoreFile = new File(saveFolder, "KeyStore.dat");
		
		try	
		{
	        FileInputStream fis = null;
	        ObjectInputStream ois = null;
	        FileOutputStream fos = null;
	        ObjectOutputStream oos = null;
	        
	        HashMap<String, Object> mappedData = new HashMap<String, Object>();
	        
			// open file
	        if (keyStoreFile.exists())
	        {
				if (keyStoreFile.canRead())
				{
					fis = new FileInputStream(keyStoreFile);
			        ois = new ObjectInputStream(fis);
			        mappedData = (HashMap<String, Object>)ois.readObject();
			        ois.close();
			        fis.close();
			        if (mappedData == null)
			        {
			        	mappedData = new HashMap<String, Object>();
			        }
				}
	        }
	        else
	        {
	        	keyStoreFile.createNewFile();
	        }
	        
	        // changing and resaving file
	        mappedData.put(key, value);
	        mappedData.put(key + "~~rev", rev);
	        
	        if (keyStoreFile.canWrite())
	        {
				fos = new FileOutputStream(keyStoreFile);
		        oos = new ObjectOutputStream(fos);
		        oos.writeObject(mappedData);
		        oos.flush();
		        oos.close();
		        fos.close();
	        }
	        
	        s_analyticLog += "set key:" + key + " to file with rev:" + rev + "\n";
		}
	    catch (Exception e)
	    {
	    	Log.e("taltatia.Mortar.KeyStore", "Exception thrown in SetFileValue(" + key + ", " + value + ")");
			Log.e("taltatia.Mortar.KeyStore", e.toString());
	    	Log.e("taltatia.Mortar.KeyStore", "Tip: Ensure you have WRITE_EXTERNAL_STORAGE permission in your manifest");
	    	
	    	s_analyticLog += "Exception thrown in SetFileValue(" + key + ", " + value + ")\n";
			s_analyticLog += e.toString() + "\n";
			s_analyticLog += "failed to set key:" + key + " to file with rev:" + rev + "\n";
	    	
			return false;
	    }
	    
		return true;
	}
	
	/**
	 * Reads the current top revision (which also syncs the two stores), then writes both stores
	 * with that revision plus one: a stored rev 4 becomes 5, and no data at all (-1) becomes 0. It
	 * returns only the preference outcome; the file outcome shows up only in s_analyticResult.
	 */
	public static boolean SetValue(String key, String value)
	{
		s_analyticLog = "SetValue " + key + "\n";
		
		Integer[] rev = new Integer[] { -1 };
		GetValueEx(key, rev);
		rev[0] += 1;
		boolean fileSuccess = SetFileValue(key, value, rev[0]);
		boolean prefSuccess = SetValueEx(key, value, rev[0]);
		
		if ((!prefSuccess) && (!fileSuccess))
		{
			s_analyticResult = "failed_both";
		} 
		else if ((!prefSuccess) && (fileSuccess))
		{
			s_analyticResult = "success_file";
		} 
		else if ((prefSuccess) && (!fileSuccess))
		{
			s_analyticResult = "success_preferences";
		} 
		else 
		{
			s_analyticResult = "success_both";
		}
		
		return prefSuccess;
	}
	
	/**
	 * Writes the value and revision into every store from getSP. It reports success if at least
	 * one commit succeeded.
	 */
	public static boolean SetValueEx(String key, String value, Integer i_rev)
	{
		boolean success = false;
		
		try 
		{		
			HashMap<String, SharedPreferences> sharedPreferences = getSP();
			for (Map.Entry<String, SharedPreferences> pair : sharedPreferences.entrySet())
			{
				SharedPreferences s = pair.getValue();
				SharedPreferences.Editor se = s.edit();
				se.putString(key, value);
				se.putInt(key + "~~rev", i_rev);
				if (se.commit() == true)
				{
					success = true;	
					s_analyticLog += "set key:" + key + " to preferences with rev:" + i_rev + " (" + pair.getKey() + ")\n";
				}
			}
			if (!success)
			{
				s_analyticLog += "failed to set key:" + key + " to preferences with rev:" + i_rev + "\n";
			}
		}
		catch (Exception e)
		{
			Log.e("taltatia.Mortar.KeyStore", "Exception thrown in SetValueEx(" + key + ", " + value + ")");
			Log.e("taltatia.Mortar.KeyStore", e.toString());
			
			s_analyticLog += "Exception thrown in SetValueEx(" + key + ", " + value + ")\n";
			s_analyticLog += e.toString() + "\n";
			s_analyticLog += "failed to set key:" + key + " to preferences with rev:" + i_rev + "\n";
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Conditional set: it writes when there is no current value, when the current value equals
	 * conditionalValue, or when conditionalValue is empty. With the stored value "x", a
	 * conditional of "y" returns false, while "x" writes with the revision plus one. A read
	 * failure makes GetValueEx return "", which counts here as no current value.
	 */
	public static boolean SetValueIf(String key, String value, String conditionalValue)
	{
		s_analyticLog = "SetValueIf " + key + "\n";
		try 
		{
			Integer[] rev = new Integer[] { -1 };
			String result = GetValueEx(key, rev);
			
			if (result == null || result.length() == 0) 
			{
				// no existing value - do set
			}
			else if (result.equals(conditionalValue))
			{					
				// do set	
			}
			else if (conditionalValue == null || conditionalValue.length() == 0) 
		  	{
				// no conditional value - do set
			}
			else
			{
				// conditional value supplied but result doesn't match it
				s_analyticLog += "conditional set failed for key:" + key + "\n";
				s_analyticResult = "failed_both";
				return false;
			}
				
			rev[0] += 1;
			boolean fileSuccess = SetFileValue(key, value, rev[0]);
			boolean prefSuccess = SetValueEx(key, value, rev[0]);
			
			if ((!prefSuccess) && (!fileSuccess))
			{
				s_analyticResult = "failed_both";
			} 
			else if ((!prefSuccess) && (fileSuccess))
			{
				s_analyticResult = "success_file";
			} 
			else if ((prefSuccess) && (!fileSuccess))
			{
				s_analyticResult = "success_preferences";
			} 
			else 
			{
				s_analyticResult = "success_both";
			}
			return prefSuccess;
		}
		catch (Exception e)
		{
			Log.e("taltatia.Mortar.KeyStore", "Exception thrown in SetValueIf(" + key + ", " + value + ", " + conditionalValue + ")");
			Log.e("taltatia.Mortar.KeyStore", e.toString());
			
			s_analyticLog += "Exception thrown in SetValueIf(" + key + ", " + value + ", " + conditionalValue + ")\n";
			s_analyticLog += e.toString() + "\n";
		}
	
		s_analyticLog += "conditional set failed for key:" + key + "\n";
		s_analyticResult = "failed_both";
		return false;
	}

	/**
	 * Opens the "<package>.UserStore" preferences of every launcher app whose package shares this
	 * code's prefix, except this app, which is added after the loop. The map therefore always has
	 * at least this app's entry. A package with several launcher activities keeps one entry
	 * because map keys are unique. A package whose context cannot be opened is logged and skipped.
	 */
	private static HashMap<String, SharedPreferences> getSP()
	{
		HashMap<String, SharedPreferences> sharedPreferencesMap = new HashMap<String, SharedPreferences>();
		
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = MortarApplication.getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
	
		for (ResolveInfo packageInfo: apps)
		{
			if (packageInfo.activityInfo.packageName.startsWith("com.taltatia") && (!packageInfo.activityInfo.packageName.equals(MortarApplication.getContext().getApplicationInfo().packageName)))
			{
				try 
				{
					sharedPreferencesMap.put(
							packageInfo.activityInfo.packageName,
							MortarApplication.getContext()
							.createPackageContext(packageInfo.activityInfo.packageName, 
									Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY)
							.getSharedPreferences(packageInfo.activityInfo.packageName + ".UserStore", 
									Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS)
					);
				} 
				catch (Exception e)
				{
					Log.e("taltatia.Mortar.KeyStore", "Exception thrown in getSP():");
					Log.e("taltatia.Mortar.KeyStore", e.toString());
				}
			}
		}
		
		sharedPreferencesMap.put(
				MortarApplication.getContext().getApplicationInfo().packageName,
				MortarApplication.getContext().getSharedPreferences(
						MortarApplication.getContext().getApplicationInfo().packageName + ".UserStore", 
						Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS)
		);
		return sharedPreferencesMap;
	}
}
