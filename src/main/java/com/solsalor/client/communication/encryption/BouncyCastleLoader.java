package com.solsalor.client.communication.encryption;

import android.content.Context;

import java.security.Provider;

public class BouncyCastleLoader {

    @SuppressWarnings("unused")
    private static final String TAG = "FlexionACS-" + BouncyCastleLoader.class.getSimpleName();

    private static final String BC_PROVIDER = "flexion.android.org.bouncycastle.jce.provider.BouncyCastleProvider";
    /**
     * Must have exactly the form "directory/filename", because DexLoader.load rejects any other
     * shape.
     */
    private static final String BC_DEX_NAME = "flexion/flexion_images.bin";

    /**
     * Returns a provider instance, first from the class path and otherwise from the bundled dex
     * asset. Any reflection failure on either path is rethrown as an IllegalStateException.
     */
    public static Provider loadProvider(final Context context) {
        Provider provider = null;
        try {
            final Class<?> classProvider = Class.forName(BC_PROVIDER);
            provider = (Provider) classProvider.newInstance();
        } catch (final InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (final ClassNotFoundException e) {
            // The class is not on the class path, so the asset is copied to private storage and
            // the class is loaded from that copy.
            provider = loadFromDex(context);
        }
        return provider;
    }

    /**
     * Loads the provider class from the dex file bundled in the assets.
     */
    private static Provider loadFromDex(final Context context) {
        DexLoader loader = new DexLoader(context);
        try {
            Class<Provider> providerClass = (Class<Provider>) loader.load(BC_DEX_NAME, BC_PROVIDER);
            return providerClass.newInstance();
        } catch (final InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
