/*
 * Loads the app's remote configuration as one JSON object, caches it in private shared preferences
 * and hands per-service sections to callers. One shared instance, from getInstance, reads any
 * cached copy when built; loadConfig then fetches from the server and, on an HTTP error, IO
 * failure or unparsable body, falls back to that cache. Each load outcome sets configStatus, tells
 * the caller's handler and then runs every handler queued by waitForConfigToLoad, which queues
 * only while nothing has loaded yet. serviceConfig reads whichever JSON was last parsed, from
 * server or cache.
 */
package com.pribelix.android.sdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigService {

    /**
     * Lazily created by getInstance and kept for the process lifetime.
     */
    private static ConfigService instance;

    /**
     * Handlers waiting for the first load outcome; every access is synchronized on this list.
     */
    private List<ConfigCompletionHandler> ServiceCompletionQueue = new ArrayList<>();
    private Context context;
    private Settings settings;
    private SharedPreferences preferences;
    /**
     * Last successfully parsed config, written both by loadConfigFromFile and by a server response
     * that parses.
     */
    private JSONObject configJSON;

    /**
     * Starts as ConfigNotLoaded; any other value makes waitForConfigToLoad answer at once instead
     * of queueing.
     */
    private ConfigCompletionStatus configStatus;

    // service name mappings
    public enum ConfigServiceType {
        /**
         * Each constant carries the key of its section under the top-level "configs" object, which
         * serviceConfig looks up.
         */
        GEO("geo_regions"),
        BEACON("ibeacon"),
        PERMISSION("permission");

        private String serviceName;

        ConfigServiceType(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    // notifies on completion of config fetch
    public interface ConfigCompletionHandler {
        void completedWithStatus(ConfigCompletionStatus status);
    }

    public enum ConfigCompletionStatus {
        ConfigNotLoaded,
        ConfigLoaded,
        ConfigLoadedFromCache,
        ConfigError
    }

    /**
     * Reads the cached config before any server call, so serviceConfig can answer from cache right
     * after construction.
     */
    protected ConfigService(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
        this.preferences = context.getSharedPreferences("CONFIGPREFERENCE", Context.MODE_PRIVATE);
        configStatus = ConfigCompletionStatus.ConfigNotLoaded;
        if (loadConfigFromFile()) {
            configStatus = ConfigCompletionStatus.ConfigLoadedFromCache;
            flushServiceQueue();
        }
    }

    private void flushServiceQueue() {
        Logger.v("Flush service queue");
        // Handlers run on the calling thread while the lock is held, so a thread calling
        // waitForConfigToLoad at the same moment blocks until they return.
        synchronized (ServiceCompletionQueue) {
            for (ConfigCompletionHandler handler : ServiceCompletionQueue) {
                handler.completedWithStatus(configStatus);
            }
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; settings from the first call
     * win and later arguments are ignored.
     */
    public static synchronized ConfigService getInstance(final Settings settings) {
        if (instance == null) {
            instance = new ConfigService(settings.getContext(), settings);
        }
        return instance;
    }

    // Load config from server
    public void loadConfig(final ConfigCompletionHandler completionHandler) {
        // For app key K and library version V this yields configServiceUrl +
        // "/config/application/android/K?sdkVersion=V".
        String config = PribelixEndpoints.configServiceUrl + "/config/application/android/" +
                settings.getAppKey() + "?sdkVersion=" + settings.getLibraryVersion();
        Logger.v("Load config from " + config);
        final ConfigService configInstance = this;
        // The request is asynchronous: each callback sets configStatus before notifying, so both
        // the caller's handler and the queued ones see the final status.
        HttpClient.getInstance(this.context).httpGet(config, new HttpResponseHandler() {
            @Override
            public void onError(String reason, int code) {
                Logger.d("Could not load config " + reason);
                // However, if we have saved configuration data from previous sessions, continue with this
                if (loadConfigFromFile()) {
                    configInstance.configStatus = ConfigCompletionStatus.ConfigLoadedFromCache;
                    completionHandler.completedWithStatus(configInstance.configStatus);

                } else {
                    configInstance.configStatus = ConfigCompletionStatus.ConfigError;
                    completionHandler.completedWithStatus(configInstance.configStatus);
                }
                flushServiceQueue();
            }

            @Override
            public void onFailure(IOException ex) {
                Logger.e("Could not load config", ex);
                // However, if we have saved configuration data from previous sessions, continue with this
                if (loadConfigFromFile()) {
                    configInstance.configStatus = ConfigCompletionStatus.ConfigLoadedFromCache;
                    completionHandler.completedWithStatus(configInstance.configStatus);
                } else {
                    configInstance.configStatus = ConfigCompletionStatus.ConfigError;
                    completionHandler.completedWithStatus(ConfigCompletionStatus.ConfigError);
                }
                flushServiceQueue();
            }

            @Override
            public void onResponse(String data) {
                Logger.d("Config loaded from server");
                Logger.v("Config data " + data);
                try {
                    // If parsing throws, the assignment never happens and configJSON keeps its
                    // previous value.
                    configJSON = new JSONObject(data);

                } catch (JSONException e) {
                    Logger.e("Error parsing JSON config", e);
                    configInstance.configStatus = loadConfigFromFile()
                            ? ConfigCompletionStatus.ConfigLoadedFromCache
                            : ConfigCompletionStatus.ConfigError;
                    completionHandler.completedWithStatus(configInstance.configStatus);
                    flushServiceQueue();
                    return;
                }
                // Persisting before reporting success means a later failed load can still fall
                // back to this config.
                saveConfigToFile();
                configInstance.configStatus = ConfigCompletionStatus.ConfigLoaded;
                completionHandler.completedWithStatus(configInstance.configStatus);
                flushServiceQueue();
            }
        });
    }


    // Load config from file
    // Return true when a stored config was parsed
    public boolean loadConfigFromFile() {
        boolean result = false;
        Logger.d("Load config from file");

        // Returns null when nothing was ever saved under "CONFIGKEY".
        String configString = preferences.getString("CONFIGKEY", null);
        Logger.v("Config String " + configString);

        if (configString == null) {
            Logger.d("No config found");

        } else {
            try {
                configJSON = new JSONObject(configString);
                // True only when a stored string exists and parses; on a parse error configJSON
                // keeps whatever it held before and false is returned.
                result = true;
            } catch (JSONException e) {
                Logger.e("Error saving JSON config", e);
            }
        }
        return result;
    }

    // Save config to file
    public void saveConfigToFile() {
        Logger.d("Save config to file");
        if (configJSON == null) {
            Logger.d("Can't save null config");
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CONFIGKEY", configJSON.toString());
            // apply writes asynchronously, so the stored string may lag configJSON briefly.
            editor.apply();
        }
    }

    // Fetch service config
    public JSONObject serviceConfig(ConfigServiceType serviceType) throws JSONException {
        Logger.d("Load server " + serviceType.name());
        JSONObject resultJSON = null;
        if (configJSON != null && configJSON.has("configs")) {
            resultJSON = configJSON.getJSONObject("configs").getJSONObject(serviceType.serviceName);
        } else {
            Logger.d("Config is null or missing 'configs element'");
        }
        return resultJSON;
    }

    // Enqueue completion handlers until config data has been loaded
    public void waitForConfigToLoad(ConfigCompletionHandler completionHandler) {
        if (configStatus == ConfigCompletionStatus.ConfigNotLoaded) {
            Logger.d("Config not loaded, adding to queue");
            synchronized (ServiceCompletionQueue) {
                ServiceCompletionQueue.add(completionHandler);
            }
        } else {
            Logger.d("Config already loaded");
            completionHandler.completedWithStatus(configStatus);
        }
    }
}
