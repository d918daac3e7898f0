/*
 * Wraps another ServiceProviderMap whose types, provider names and configuration entries are
 * Base64 text of encrypted bytes, and exposes decrypted copies of them. Each getter decrypts its
 * map on the first call and caches the result in a field. The key comes from the Encryptor for the
 * package name given at construction. Decrypted ServiceProvider keys are rebuilt, so equals and
 * hashCode match the plain lookups that SpiServiceLoader makes.
 */
package com.solsalor.client.spi;

import android.util.Base64;

import com.solsalor.client.spi.SpiServiceLoader.ServiceProvider;
import com.solsalor.shared.core.encryption.Encryptor;
import com.solsalor.util.LogTag;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Performs on the fly decryption for service providers.
 */
public class ServiceProviderMapDecryptorProxy implements ServiceProviderMap {

    private static final String TAG = LogTag.COMMON.getTag(ServiceProviderMapDecryptorProxy.class);

    private final ServiceProviderMap serviceProviderMap;
    private final Encryptor encryptor;
    /**
     * Fetched once in the constructor and used for every decrypt call.
     */
    private final String serverKey;
    /**
     * Decrypted caches, null until the matching getter first runs.
     */
    private Map<String, Set<String>> providers;
    private Map<ServiceProvider,String> providerTypes;
    private Map<ServiceProvider,Map<String,String>> providerConfigs;

    public ServiceProviderMapDecryptorProxy(ServiceProviderMap serviceProviderMap, String packageName, Encryptor encryptor) {
        this.serviceProviderMap = serviceProviderMap;
        serverKey = encryptor.getServerKey(packageName);
        this.encryptor = encryptor;
    }

    @Override
    public Map<String, Set<String>> getProviders() {
        if (providers == null) {
            //lazy decrypt:
            providers = new HashMap<String, Set<String>>(serviceProviderMap.getProviders().size());
            try {
                for (Entry<String, Set<String>> encryptedEntry : serviceProviderMap.getProviders().entrySet()) {
                        String decryptedKey = decrypt(encryptedEntry.getKey());
                        Set<String> entryProviders = encryptedEntry.getValue();
                        Set<String> decryptedProviders = new HashSet<String>(entryProviders.size());
                        for (String provider : entryProviders) {
                            decryptedProviders.add(decrypt(provider));
                        }
                        providers.put(decryptedKey, decryptedProviders);
                }
            } catch (Exception ex) {
                //ignore
            }
        }

        return providers;
    }

    @Override
    public Map<ServiceProvider, String> getProviderTypes() {
        if (providerTypes == null) {
            //lazy decrypt
            providerTypes = new HashMap<ServiceProvider, String>(serviceProviderMap.getProviderTypes().size());
            try {
                for (Entry<ServiceProvider, String> entry : serviceProviderMap.getProviderTypes().entrySet()) {
                    ServiceProvider encryptedServiceProvider = entry.getKey();
                    // Service type and provider id are decrypted separately, and the provider type
                    // string becomes the value.
                    ServiceProvider serviceProvider = new ServiceProvider(decrypt(encryptedServiceProvider.getServiceType()),
                            decrypt(encryptedServiceProvider.getProviderId()));
                    providerTypes.put(serviceProvider, decrypt(entry.getValue()));
                }
            } catch (Exception ex) {
                //ignore
            }
        }
        return providerTypes;
    }

    @Override
    public Map<ServiceProvider, Map<String, String>> getProviderConfigs() {
        if (providerConfigs == null) {
            //lazy decrypt
            providerConfigs = new HashMap<ServiceProvider, Map<String, String>>(serviceProviderMap.getProviderConfigs().size());
            try {
                for (Entry<ServiceProvider, Map<String, String>> entry : serviceProviderMap.getProviderConfigs().entrySet()) {
                    ServiceProvider encryptedServiceProvider = entry.getKey();
                    ServiceProvider serviceProvider = new ServiceProvider(decrypt(encryptedServiceProvider.getServiceType()),
                            decrypt(encryptedServiceProvider.getProviderId()));
                    Map<String, String> config = new HashMap<String, String>();
                    for (Entry<String, String> configEntry : entry.getValue().entrySet()) {
                            // Every config key and value is decrypted on its own, so the result is
                            // the plain settings map that SpiServiceLoader passes to factories.
                            config.put(decrypt(configEntry.getKey()), decrypt(configEntry.getValue()));
                    }
                    providerConfigs.put(serviceProvider, config);
                }
            } catch (Exception ex) {
                //ignore
            }
        }
        return providerConfigs;
    }

    /**
     * Base64-decodes with the default flags, decrypts with the server key and reads the bytes as
     * UTF-8. A bad ciphertext raises GeneralSecurityException and malformed Base64 raises
     * IllegalArgumentException from the decoder, and the getters' catch stops both.
     */
    private String decrypt(String encryptedValue) throws GeneralSecurityException {
            return new String(encryptor.decrypt(serverKey, Base64.decode(encryptedValue, Base64.DEFAULT)),
                    Charset.forName("UTF8"));
    }

}
