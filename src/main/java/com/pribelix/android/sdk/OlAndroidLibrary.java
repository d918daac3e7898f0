package com.pribelix.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pribelix.android.sdk.exception.InvalidOptionsException;
import com.pribelix.android.sdk.exception.LibraryException;
import com.pribelix.android.sdk.exception.LibraryInitialisationException;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.location.geo.GeoLocationService;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.settings.Validation;
import com.pribelix.android.sdk.internal.tracking.event.EventService;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.internal.tracking.tag.TagService;

import java.util.List;

import org.json.JSONObject;

/**
 * Single entry point of the SDK. init must run first: it stores the app key that getInstance
 * checks, and it replaces any earlier instance.
 */
public class OlAndroidLibrary {

    // Whether the application is running in test mode
    private boolean testMode = false;

    // Whether to disable auto activity tracking
    public boolean disableAutoActivityTracking;

    // Local instance of the library
    private static OlAndroidLibrary instance = null;

    // Services
    private InterstitialService interstitialService;
    private RemoteNotificationService remoteNotificationService;
    private LocalNotificationService localNotificationService;
    private SessionService sessionService;
    private TagService tagService;
    private EventService eventService;
    private GeoLocationService geoLocationService;

    /**
     * Fetched in the constructor and used by init to load the remote config.
     */
    private ConfigService configService;

    /**
     * Instance level initialization
     */
    private OlAndroidLibrary(Context context, Options options) {

        // Prefixes the library version from Settings, so "2.1" gives "OLAL-2.1".
        String OLAndroidLibraryVersion = "OLAL-" + getVersion(context);

        // Log some information
        Logger.d("OLAndroidLibrary Version: " + OLAndroidLibraryVersion);

        // Check if we're in test mode
        checkIfTestMode(context);

        // Log Device Information
        logDeviceInfo();

        // Get Settings Instance
        Settings settings = Settings.getInstance(context);

        // Get HttpClient Instance
        HttpClient httpClient = HttpClient.getInstance(context);

        // Setup Services
        this.interstitialService = new InterstitialService(settings, httpClient);

        // initialise geolocation service
        if (options != null && options.locationUpdatesEnabled) {
            // Created only when options enable location updates. On the getInstance path options
            // is null, so the service stays null there.
            this.geoLocationService = GeoLocationService.geoLocationService(context);
        }

        // The session service is built first because the remote notification and tag services take
        // it as an argument.
        this.sessionService = new SessionService(settings, httpClient, this.interstitialService);
        this.remoteNotificationService = new RemoteNotificationService(settings, httpClient, sessionService);
        this.localNotificationService = new LocalNotificationService(settings);
        this.tagService = new TagService(settings, httpClient, sessionService);
        this.eventService = new EventService(settings, httpClient);
	// initialise config service
        configService = ConfigService.getInstance(settings);
    }

    /**
     * @param context - an application or activity context
     */
    private void checkIfTestMode(Context context) {
        // Check if we're in test mode
        try {
            // Test mode turns on only when this class loads and the context is an instance of it.
            // If the class is absent, the flag stays false.
            Class<?> testContextClass = Class.forName("com.pribelix.android.sdk.test.TestContext");
            if (context != null && testContextClass.isInstance(context)) {
                this.testMode = true;
            }
        }
        catch (ClassNotFoundException ex) {
            // Ignore
        }
    }

    /**
     * Returns the library instance, creating it if needed.
     * The library must have been initialised before it is accessed.
     *
     * @param context - an application or an activity context
     * @return
     */
    public static OlAndroidLibrary getInstance(final Context context) {
        // Check is appKey has been initialized and if not then throw exception
        if (Settings.getInstance(context).getAppKey() == null) {
            // Thrown until init has saved an app key in Settings.
            throw new LibraryInitialisationException(
                    "Please initialise the library before accessing it.");
        }

        // Has the instance been properly initialized
        if (instance == null) {
            // Built without options, so no location service is set up. A later init replaces this
            // instance.
            instance = new OlAndroidLibrary(context, null);
        }

        return instance;
    }

    // Initialises the library with the given options
    public static void init(final android.app.Application application,  Options options) throws LibraryException {
        // Log message
        Logger.d("OlAndroidLibrary: Initialising library with options...");

        // Verify we have a valid application object
        if (application == null) {
            // Checked before the app key, so a null application fails first.
            throw new InvalidOptionsException("Application cannot be null.");
        }


        // Verify appkey
        if (!Validation.isValidAppKey(options.appKey)) {
            // A rejected key stops init before any instance is built or any setting is written.
            throw new InvalidOptionsException("App key is empty or invalid length.");
        }

        // Extract context
        final Context context = application.getApplicationContext();

        // Initialize the library
        instance = new OlAndroidLibrary(context, options);

        // Get settings instance
        final Settings settings = Settings.getInstance(context);

        // Set the app key
        settings.setAppKey(options.appKey);

        // Verify the ServiceReceiver is in the Manifest
        try {
            // By this point the instance and app key are already set. A failure here leaves them
            // in place.
            boolean isCorrect = Utils.validateReceiverInManifest(context, ServiceReceiver.class);
            if (!isCorrect) {
                throw new LibraryException("The \"ServiceReceiver\" receiver was not found in the manifest: "
                        + ServiceReceiver.class.getName());
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            throw new LibraryException(ex.toString());
        }

	// issue config load
        OlAndroidLibrary.instance.configService.loadConfig( new ConfigService.ConfigCompletionHandler()
        {
            @Override
            public void completedWithStatus( ConfigService.ConfigCompletionStatus status )
            {
		// Geo config is applied only when loading did not end in ConfigError. Any exception from
		// it is logged, so the status line below is still written.
		if( status != ConfigService.ConfigCompletionStatus.ConfigError )
		{
		    try
		    {
            	        // assign loaded config to LocationSettings
            	        LocationSettings locationSettings = new LocationSettings( context );

            	        // Uses whichever instance is current when the callback runs.
            	        JSONObject geoConfig = OlAndroidLibrary.instance.configService.serviceConfig( ConfigService.ConfigServiceType.GEO );
            	    
            	        locationSettings.assignGeoDataConfig( geoConfig );
            	        locationSettings.saveGeoDataConfig( geoConfig );
		    }
		    catch( Exception e )
		    {
		        Logger.w("Exception caught in geo config: " + e );
		    }
		}
                
                // record config load outcome
                Logger.d("Loaded config with status " + status);
            }
        });

        // Set the portfolio app key
        if (options.portfolioAppKey != null) {
            // The old portfolio key is reset before the new one is stored. Both steps run only
            // when a key is given.
            settings.resetPortfolioAppKey();
            settings.setPortfolioAppKey(options.portfolioAppKey);
        }

        // Set the tracking Id
        if (options.trackingId != null) {
            settings.setTrackingId(options.trackingId);
        }

        // Set the portfolio tracking Id
        if (options.portfolioTrackingId != null) {
            settings.setPortfolioTrackingId(options.portfolioTrackingId);
        }

        // Set-up geo location service is option is selected and receivers in manifest
        if (options.locationUpdatesEnabled && instance.geoLocationService.isReceiversInManifest(application)) {

            //  enable like default
            instance.registerLocationUpdates(true);
        }

        // Process the C2DM Token
        if (options.gcmSenderId != null && !"".equals(options.gcmSenderId)) {
            // Registration runs only for a non-null, non-empty sender id.
            instance.registerDevice(options.gcmSenderId, options.registrationTags);
        }

        // Register app open interstitial
        if (options.appOpenInterstitialIntent != null) {
            // Register app open interstitial
            instance.registerForAppOpenInterstitial(options.appOpenInterstitialIntent);
        }

        // Disable auto activity tracking
        instance.setDisableAutoActivityTracking(options.disableAutoActivityTracking);

        // Enable auto activity tracking with api is 14 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !instance.isDisableAutoActivityTracking()) {
            // Lifecycle callbacks need API 14. They are registered exactly when registerPause and
            // registerResume would do nothing outside test mode.
            application.registerActivityLifecycleCallbacks(new OlActivityLifecycleCallbacks());
        }

        // Log Message
        Logger.d("OlAndroidLibrary: Library has been initialised.");
    }


    /**
     * Log out some useful device information
     */
    private void logDeviceInfo() {
        Logger.d("OlAndroidLibrary: ----------- Device Info -------------");
        Logger.d("OlAndroidLibrary: Device Board:" + android.os.Build.BOARD);
        Logger.d("OlAndroidLibrary: Device Bootloader:" + android.os.Build.BOOTLOADER);
        Logger.d("OlAndroidLibrary: Device Brand:" + android.os.Build.BRAND);
        Logger.d("OlAndroidLibrary: Device CPU ABI:" + android.os.Build.CPU_ABI);
        Logger.d("OlAndroidLibrary: Device Name:" + android.os.Build.DEVICE);
        Logger.d("OlAndroidLibrary: Device Display:" + android.os.Build.DISPLAY);
        Logger.d("OlAndroidLibrary: Device Fingerprint:" + android.os.Build.FINGERPRINT);
        Logger.d("OlAndroidLibrary: Device Hardware:" + android.os.Build.HARDWARE);
        Logger.d("OlAndroidLibrary: Device HOST:" + android.os.Build.HOST);
        Logger.d("OlAndroidLibrary: Device Build ID:" + android.os.Build.ID);
        Logger.d("OlAndroidLibrary: Device Manufacturer:" + android.os.Build.MANUFACTURER);
        Logger.d("OlAndroidLibrary: Device Model:" + android.os.Build.MODEL);
        Logger.d("OlAndroidLibrary: Device Product:" + android.os.Build.PRODUCT);
        Logger.d("OlAndroidLibrary: Device Tags:" + android.os.Build.TAGS);
        Logger.d("OlAndroidLibrary: Device Type:" + android.os.Build.TYPE);
        Logger.d("OlAndroidLibrary: Device User:" + android.os.Build.USER);
        Logger.d("OlAndroidLibrary: Device Code Name:" + android.os.Build.VERSION.CODENAME);
        Logger.d("OlAndroidLibrary: Device Release:" + android.os.Build.VERSION.RELEASE);
        Logger.d("OlAndroidLibrary: ----------- Device Info -------------");
    }

    /**
     * Register an app open with a given phash so we can tie it to a send.
     *
     * @param pushPhash
     */
    public void pushPhashForTracking(String pushPhash)
    {
        sessionService.pushPhashForTracking(pushPhash);
    }
    
    /**
     * Registers for app open push interstitial
     *
     * @param intent - the intent to be triggered.
     */
    public void registerForAppOpenInterstitial(Intent intent) {
        interstitialService.registerForAppOpen(intent);
    }

    /**
     * Register an intent activity for session tracking.
     *
     * @param intent - The intent to register.
     */
    public void registerIntent(Intent intent) {
        sessionService.registerIntent(intent);
    }

    /**
     * Register C2DM device
     *
     * @param senderId - The public sender key provided by Google. The senderId is also known as the Project Id.
     * @param tags - Tags with which to tag the user on registration
     */
    public void registerDevice(String senderId, List<JSONObject> tags) {
        this.remoteNotificationService.registerDevice(senderId, tags);
    }

    /**
     * Register an Android GCM device with the users existing token fro PribeLix
     *
     * @param token - the token you currently have for the user
     */
    public void registerDeviceWithToken(String token) {
        this.remoteNotificationService.registerDeviceForToken(token);
    }


    /**
     * Register pause when in test mode, on API below 14 or when auto activity tracking is disabled
     *
     * @param activity - The callback activity
     */
    public void registerPause(Activity activity) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // Acts when init did not register lifecycle callbacks, meaning below API 14 or with
        // tracking disabled, and always in test mode. Changing the flag after init does not
        // register or unregister callbacks.
        if (testMode || SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || isDisableAutoActivityTracking()) {
            sessionService.registerPause(activity);
        }
    }

    /**
     * Register resume when in test mode, on API below 14 or when auto activity tracking is disabled
     *
     * @param activity - The callback activity
     */
    public void registerResume(Activity activity) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // Same condition as registerPause. Keep the two matched.
        if (testMode || SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || isDisableAutoActivityTracking()) {
            sessionService.registerResume(activity);
        }
    }

    /**
     * Add/Update tags for this user.
     *
     * @param tags - A list of tags and values to set for the user.
     */
    public void batchSetTag(List<JSONObject> tags) {
        tagService.batchSetTag(tags);
    }

    /**
     * Track an event for this user.
     *
     * @param eventName - The name of the event
     * @param identifier - The identifier for the event.
     */
    public void registerAppEvent(String eventName, String identifier) {
        eventService.registerAppEvent(eventName, identifier);
    }

    /**
     * Track an event for this user.
     *
     * @param eventName - The name of the event
     * @param identifier - The identifier for the event.
     * @param json - Extra json
     */
    public void registerAppEvent(String eventName, String identifier, String json) {
        eventService.registerAppEvent(eventName, identifier, json);
    }

    /**
     * Get the device token from the library
     *
     * @return
     */
    public String getDeviceToken() {
        return sessionService.getDeviceToken();
    }

    /**
     * This fetches a tag value for the currently logged in user.
     *
     * @param tagName - The tag value.
     * @param handler - The response argument.
     */
    public void getTagValue(String tagName, OLAndroidAsyncResponseHandler handler) {
        tagService.getTagValue(tagName, handler);
    }

    /**
     * Gets the version number of the library.
     *
     * @param context - an application or an activity context
     * @return
     */
    public String getVersion(Context context) {
        return Settings.getInstance(context).getLibraryVersion();
    }

    /**
     * Enables or disables geo location updates
     *
     * @param enable - true if updates are to be enabled
     */
    public void registerLocationUpdates(boolean enable)
    {
        // geoLocationService exists only when init built the instance with location updates
        // enabled. Otherwise it is null here.
        if (this.geoLocationService != null) {
            this.geoLocationService.registerLocationUpdates(enable);
        }
    }
        
    
    SessionService getSessionService() {
        return sessionService;
    }
    

    // Sets the tracking id on the session service
    public void setTrackingID(String key) {
        sessionService.setTrackingId(key);
    }

    /**
     * Check if auto activity tracking should be disabled
     *
     * @return true if auto activity tracking should be disabled otherwise false
     */
    public boolean isDisableAutoActivityTracking() {
        return disableAutoActivityTracking;
    }

    /**
     * Set if auto activity tracking should be disabled
     *
     * @param disableAutoActivityTracking - true to disable auto activity tracking
     */
    public void setDisableAutoActivityTracking(boolean disableAutoActivityTracking) {
        // Read at init and by registerPause and registerResume. After init, changing it affects
        // only the manual pause and resume path.
        this.disableAutoActivityTracking = disableAutoActivityTracking;
    }


    /**
     * Tracks the app open for the last pushed phash.
     */
    public void trackLastPhashOpen() {
        sessionService.trackLastPhashOpen();
    }
}
