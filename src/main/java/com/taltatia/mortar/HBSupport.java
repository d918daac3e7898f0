/*
 * Static helpers that report device, locale, audio, network and package facts, keep a few boolean
 * preferences, and encrypt or decrypt byte buffers with AES in CBC mode. Most methods reach the
 * platform through one of three static handles: Advertising.activity, MortarGameActivity.sActivity
 * or MortarApplication.getContext(). A handle that is still null makes such a call throw. Init
 * replaces the key and IV strings, which Encrypt and Decrypt read on every call. GetUUID caches in
 * sID an identifier read from a file that it creates on first use, and GetAdvertisingId falls back
 * to GetAndroidID when its reflective lookup yields nothing.
 */
package com.taltatia.mortar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.util.InetAddressUtils;

public class HBSupport {
    /**
     * Cached installation identifier. It stays null until the first successful GetUUID and is then
     * reused for the rest of the process; GetUUID is synchronized, so only it touches this field.
     */
    private static String sID = null;
    /**
     * File name, under the app's files directory, that holds the identifier between runs.
     */
    private static final String INSTALLATION = "INSTALLATION";


    /**
     * Returns 1 when a wired headset is reported and 0 otherwise, including when the audio service
     * is unavailable.
     */
    public static int AreHeadphonesConnected()
    {
        AudioManager audioManager = (AudioManager)MortarGameActivity.sActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            return audioManager.isWiredHeadsetOn() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Read as bytes in the platform default charset each time a cipher is built. AES accepts only
     * 16, 24 or 32 key bytes, and CBC needs an IV of exactly 16 bytes, or cipher init throws. Init
     * overwrites both strings.
     */
    private static String keyString = "KEY_PLACEHOLDER_";
    private static String initializationvectorString = "IV_PLACEHOLDER__";

    /**
     * Because of NoPadding, buf's length must be a multiple of 16 or doFinal throws. The output
     * has the same length and still holds the zero bytes Encrypt appended, so callers must strip
     * them.
     */
    public static byte[] Decrypt(byte[] buf) throws Exception
    {
        byte[] raw = keyString.getBytes();
        byte[] iv = initializationvectorString.getBytes();
        IvParameterSpec ips = new IvParameterSpec(iv);

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);

        return cipher.doFinal(buf);
    }

    /**
     * Zero-pads the text itself and then encrypts with NoPadding, so the ciphertext length is
     * always a positive multiple of 16.
     */
    public static byte[] Encrypt(String text) throws Exception
    {
        byte[] raw = keyString.getBytes();

        byte[] iv = initializationvectorString.getBytes();
        IvParameterSpec ips = new IvParameterSpec(iv);

        // Zero-pad up to the next 16 byte block boundary
        byte[] bytes = text.getBytes();
        // Worked sizes: 5 bytes gives 5+(16-5)=16; 16 bytes gives 16+(16-0)=32, a whole extra zero
        // block; empty text gives 16. The new array starts zero-filled, which supplies the
        // padding.
        byte[] buf = new byte[bytes.length+(16-(bytes.length%16))];

        System.arraycopy(bytes, 0, buf, 0, bytes.length);

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);

        return cipher.doFinal(buf);
    }


    /**
     * Joins every account name with commas. The loop leaves a trailing comma that the final
     * substring removes, and no accounts yields "".
     */
    public static String GetAccountEmails()
    {
        AccountManager am = AccountManager.get(Advertising.activity);
        Account [] a = am.getAccounts ();

        String str = "";
        int i, len = a.length;
        for (i = 0; i < len; i++)
            str += a[i].name + ",";

        // For names a and b the loop builds "a,b," and this returns "a,b".
        return (str.length () == 0) ? "" : str.substring (0, str.length() - 1);
    }
	
    public static String GetAdvertisingId()
    {
        Log.d("taltatia.Mortar", "Calling HBSupport::GetAdvertisingId()");
        // Passing null params selects the no-argument reflective path. A missing class or method
        // is logged by the helper and comes back as null, which triggers the fallback below. A
        // non-String result would fail this cast.
        String advertisingId = (String)GeneralUtilities.CallClassMethodAndReturn(null, "com.taltatia.mortar.GooglePlayServicesUtility", "GetAdvertisingId", (Object[])null);
        if (advertisingId == null || advertisingId.length() < 1)
        {
            Log.d("taltatia.Mortar", "No advertising id found, using GetAndroidID() instead: " + advertisingId);
            advertisingId = HBSupport.GetAndroidID();
        }
        return advertisingId; 
    }
    
    /**
     * Maps a null ANDROID_ID to "", so callers always get a non-null string.
     */
    public static String GetAndroidID()
    {
        ContentResolver resolver = MortarApplication.getContext().getContentResolver();
        String result = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        if (result == null)
        {
            result = "";
        }

        return result;
    }

    public static String GetAndroidVersion()
    {
        // SDK level as a decimal string, for example 19 becomes "19".
        return new Integer(Build.VERSION.SDK_INT).toString();
    }

    /**
     * GetBoolPreference, PreferenceKeyExists and SetBoolPreference all open the same private file
     * named "MortarGameActivity", so they share storage. A missing key reads as false; use
     * PreferenceKeyExists to tell it apart from a stored false.
     */
    public static boolean GetBoolPreference(String key)
    {
        MortarGameActivity activity = Advertising.activity;
        SharedPreferences settings = activity.getSharedPreferences("MortarGameActivity", Activity.MODE_PRIVATE);

        return settings.getBoolean(key, false);
    }

    public static String GetCountry()
    {
        String result = Locale.getDefault().getCountry();

        Log.i("taltatia.Mortar", "Country is " + result);

        return result;
    }

    public static int GetDensityDPIType()
    {
        MortarGameActivity activity = Advertising.activity;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density in dots per inch of the default display.
        return dm.densityDpi;
    }
    
    public static String GetDeviceID ()
    {
        String deviceIdentifier = null;

        // Checking the permission first means the platform never throws SecurityException from
        // getDeviceId. Every early exit below returns "" rather than null.
        boolean hasPermission = HBSupport.HasPermission("android.permission.READ_PHONE_STATE");
        if (!hasPermission)
        {
            return "";
        }
        MortarGameActivity activity = Advertising.activity;
        Object service = activity.getSystemService(Context.TELEPHONY_SERVICE);
        if(service == null)
        {
        	return "";
        }
        final TelephonyManager telephonyManager = (TelephonyManager) service;
        if(telephonyManager == null)
        {
        	return "";
        }
        
        // getDeviceId is called twice: once here to test for null, then again for the value.
        if(telephonyManager.getDeviceId() == null)
        {
        	return "";
        }
        
        deviceIdentifier = telephonyManager.getDeviceId();
        return deviceIdentifier;
    }
    
    /**
     * Builds language, then "-country" and "-variant" only when non-empty. For example en, US and
     * an empty variant give "en-US".
     */
    public static String GetDeviceLanguage()
    {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        String result = null;

        // start with just ISO language code
        result = language;

        // if country exists, append as ISO 3166 code
        result += ((country==null || country.length() <= 0) ? "" : "-" + country);

        // if variant exists, append
        result += ((variant==null || variant.length() <= 0) ? "" : "-" + variant);

        return result;
    }

    /**
     * Same as GetDeviceLanguage but without the variant part.
     */
    public static String GetDeviceLocale()
    {
        Locale def = Locale.getDefault();

        String result = def.getLanguage();

        if (def.getCountry().length() > 0)
        {
            result = result.concat ("-");

            result = result.concat (def.getCountry());
        }

        return result;
    }

    /**
     * Scans /proc/meminfo for the line containing MemTotal and divides its kB figure by 1024 to
     * get MB. Returns 0 if the file can't be read or has no such line.
     */
    public static long GetDeviceTotalRAM()
    {
        long result = 0;
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);

            String[] splitString;

            for (String str = bufferedReader.readLine(); str != null;  str = bufferedReader.readLine())
            {
                // Split on runs of whitespace
                splitString = str.split("\\s+");
                // Needs at least two fields before splitString[1] is read. For "MemTotal:  2048000
                // kB", field 1 is 2048000, which gives 2000 MB.
                if (splitString.length >= 2)
                {
                    if (splitString[0].indexOf("MemTotal") >= 0)
                    {
                        result = Integer.valueOf(splitString[1]).intValue() / 1024; // return MBytes

                        break;
                    }
                }
            }

            bufferedReader.close();
        }
        catch(IOException e)
        {
        }

        return result;
    }
    
    public static String GetGoogleAccount()
    {
        String result = "";

        AccountManager manager = AccountManager.get (Advertising.activity);
        Account[] accounts = manager.getAccountsByType ("com.google");
        
        // TheRange stays 0, so the test below only checks that at least one Google account exists.
        // The first one is taken and "" is returned otherwise.
        int TheRange = 0;

        // Use the first Google account, if any
        if (TheRange < accounts.length)
        {
            result = accounts[0].name;
        }
        return result;
    }

    public static String GetManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String GetModel()
    {
        return Build.MODEL;
    }

    /**
     * Maximum index of the music stream, or 0 without an audio service. GetMusicStreamVolume
     * returns a value between 0 and this.
     */
    public static int GetMusicStreamMaxVolume()
    {
        AudioManager audioManager = (AudioManager) MortarGameActivity.sActivity.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null)
        {
            return audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
        }
        return 0;
    }


    public static int GetMusicStreamVolume()
    {
        AudioManager audioManager = (AudioManager) MortarGameActivity.sActivity.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null)
        {
            return audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public static String GetPackageName()
    {
        MortarGameActivity activity = Advertising.activity;
        String result = activity.getPackageName();
        return result;
    }
    
    /**
     * versionCode as text, or "-1" when the package lookup throws, because result keeps its
     * initial value.
     */
    public static String GetPackageVersion()
    {
        Integer result = -1;
        
        Context context = Advertising.activity;
        try
        {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            result = info.versionCode;
        }
        catch (Exception ex)
        {
            Log.e("taltatia.Mortar", ex.toString());
        }
        
        return result.toString();
    }

    /**
     * versionName, or "" when the lookup throws.
     */
    public static String GetPackageVersionShort()
    {
        String result = "";

        Context context = Advertising.activity;
        try
        {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            result = info.versionName;

        }
        catch (Exception ex)
        {
            Log.e("taltatia.Mortar", ex.toString());
        }

        return result;
    }
    
    public static int GetPhysicalScreenSizeTypeMask()
    {
    	MortarGameActivity activity = Advertising.activity;
        // Returned unmasked, so it holds the size class together with the other screenLayout bits.
        // Callers must mask out what they need.
        return activity.getResources().getConfiguration().screenLayout;
    }
    
    /**
     * The feature checks run from lowest to highest, and each true one overwrites the last, so the
     * result is the best level found. For example, multitouch without distinct multitouch yields
     * 1.
     */
    public static int GetTouchscreenCapabilities()
    {
        // Best touch ability of the device
        // - -1: no touchscreen
        // - 0: touchscreen, no multitouch
        // - 1: multitouch
        // - 2: distinct multitouch
        // - 3: jazzhand multitouch
        int result = -1;
        
        if (Advertising.activity
            .getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
            result = 0;

        if (Advertising.activity
            .getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
            result = 1;

        if (Advertising.activity
            .getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT))
            result = 2;

        if (Advertising.activity
            .getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND))
            result = 3;
                
        return result;
    }

    /**
     * Lazily loads the identifier. On the first install it writes a random UUID to the file, and
     * later process starts read it back. Any I/O failure is rethrown as a RuntimeException, and
     * sID stays null so the next call retries.
     */
    public synchronized static String GetUUID()
    {           
        if (sID == null) 
        {  
            File installation = new File(Advertising.activity.getFilesDir(), INSTALLATION);
            try 
            {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } 
            catch (Exception e) 
            {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    public static int GetWifi()
    {
        MortarGameActivity mga = Advertising.activity;
        ConnectivityManager connectivityManager = (ConnectivityManager)mga.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 1 only when Wi-Fi network info exists and reports connected. A missing Wi-Fi entry
        // counts as 0.
        int result = (info != null && info.isConnected()) ? 1 : 0;

        return result;
    }

    public static boolean HasPermission(String perm)
    {
        // checkCallingOrSelfPermission counts a permission held by either the calling process or
        // this app.
        boolean result = MortarApplication.getContext().checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;

        return result;
    }

    public static boolean HasSystemFeature(String feature)
    {
        return MortarGameActivity.sActivity.getPackageManager().hasSystemFeature(feature);
    }
    
    public static void HomeOut()
    {
        // Starts the home screen, which moves the game to the background without finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MortarGameActivity.sActivity.startActivity(intent);
    }

    /**
     * Replaces the strings that later Encrypt and Decrypt calls turn into key and IV bytes. Their
     * byte lengths must meet the AES limits noted above.
     */
    public static void Init(String _key, String _iv)
    {
        keyString = _key;
        initializationvectorString = _iv;
    }

    public static int IsDeviceTablet()
    {
        MortarGameActivity activity = Advertising.activity;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);


        // just a quick formula to see if it could be a tablet

        int width = dm.widthPixels*dm.widthPixels;
        int height = dm.heightPixels*dm.heightPixels;

        // The pixel diagonal divided by densityDpi approximates the screen size in inches.
        // Example: 1280x800 at 160 dpi gives sqrt(1638400+640000)≈1509.4, and 1509.4/160≈9.43,
        // which is above 6.5, so the method returns 1.
        double dpi = Math.sqrt(width + height) / dm.densityDpi;


        // usually a tablet will be at least a 7 inch
        boolean result = 6.5 < dpi;
        return (result) ? 1 : 0;

    }

    public static boolean PreferenceKeyExists(String key)
    {
        MortarGameActivity activity = Advertising.activity;
        SharedPreferences settings = activity.getSharedPreferences("MortarGameActivity", Activity.MODE_PRIVATE);

        // True even when the stored value is false, unlike GetBoolPreference.
        boolean result = settings.contains(key);

        return result;
    }

    public static void SetBoolPreference(String key, boolean val)
    {
        MortarGameActivity activity = Advertising.activity;
        SharedPreferences settings = activity.getSharedPreferences("MortarGameActivity", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        // commit writes synchronously before returning, so a following read sees the new value.
        editor.commit();
    }

    public static void SetKeepScreenOn(final boolean value)
    {
        // View methods must run on the UI thread, so the change is posted there. value is final so
        // the anonymous Runnable can capture it.
        MortarGameActivity.sActivity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                MortarGameActivity.sActivity.mView.getSurfaceView().setKeepScreenOn(value);
            }
        });
    }
    
    private static void ShowUpdateDialog(String marketplace)
    {
        // Copied into a final local so the anonymous Runnable can capture it. The dialog is then
        // shown on the UI thread.
        final String marketplaceFinal = marketplace;
        Advertising.activity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                Advertising.activity.UpdateDialog(marketplaceFinal);
            }
           
        });        
    }
        
    /** 
     * Get the IP addresses of all non-loopback interfaces 
     * @param useIPv4  true=return ipv4, false=return ipv6 
     * @return  the addresses, possibly an empty array 
     */  
    public static String[] getIPAddresses(boolean useIPv4)
    {  
        // Collects matching addresses. An empty list yields an empty array, never null.
        List<String> ipAddresses = new LinkedList<String>();
    	
        try
        {
            // A failure to list interfaces lands in the outer catch, so the caller gets whatever
            // was collected, usually nothing.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());  
            for (NetworkInterface networkInterface : interfaces)
            {  
                // A separate try per interface means one failing interface doesn't stop the others
                // from being scanned.
                try
                {
					List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());  
	                for (InetAddress address : addrs)
	                {
	                    if (!address.isLoopbackAddress())
	                    {  
	                        // Upper-casing makes IPv6 hex digits, and any zone suffix, uppercase
	                        // before the IPv4 test.
	                        String sAddr = address.getHostAddress().toUpperCase();
	                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);   
	
	                        if (useIPv4)  
	                        {
	                            if (isIPv4)  
	                            {
	                            	ipAddresses.add(sAddr);
	                            }  
	                        } 
	                        else  
	                        {
	                            if (!isIPv4)  
	                            {
	                                // drop the zone suffix
	                                int delim = sAddr.indexOf('%');
	                                // Strips the zone suffix, for example "FE80::1%WLAN0" becomes
	                                // "FE80::1".
	                                if (delim >= 0)
	                                {
	                                    sAddr = sAddr.substring(0, delim);
	                                }
	                                ipAddresses.add(sAddr);
	                            }  
	                        }  
	                    }
                    }
                } 
                catch (Exception e)
                {
                    // Silently catch
                }  
            }
        } 
        catch (Exception e)
        {
            // Silently catch
        }
        
        return ipAddresses.toArray(new String[ipAddresses.size()]);
    }  
	
    /**
     * Reads the installation identifier stored in the given file
     */
    private static String readInstallationFile(File installation) throws IOException 
    {  
       // Reads the whole file and decodes it with the default charset, which matches how
       // writeInstallationFile encoded it.
       RandomAccessFile f = new RandomAccessFile(installation, "r");  
       byte[] bytes = new byte[(int) f.length()];  
       f.readFully(bytes);  
       f.close();  
       return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException 
    {  
       // Writes the 36-character text form of a random UUID, replacing any earlier content.
       FileOutputStream out = new FileOutputStream(installation);  
       String id = UUID.randomUUID().toString();  
       out.write(id.getBytes());  
       out.close();  
    }
    
}
