/*
 * Encrypts and decrypts byte arrays with a password-based AES-CBC cipher whose password is a
 * string built by getServerKey or getClientKey. Each call swaps the provider registered in the
 * JVM-wide Security list under the name BC for the provider given to the constructor. It then runs
 * the cipher by that name and puts back the provider that held the name at construction time. The
 * swap, the cipher work and the restore all run inside one synchronized transcode call.
 */
package com.solsalor.shared.core.encryption;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Encryptor
{
    /**
     * The key factory and the cipher use the same algorithm name, so the derived key fits the
     * cipher it is given to.
     */
    private static final String ENCRYPTION_ALGORITHM = "PBEWITHSHA256AND128BITAES-CBC-BC";

    private static final String PROVIDER_NAME = "BC";

    private static final String COMMON_CRYPTO_KEY = "CRYPTO_KEY_PLACEHOLDER";

    /**
     * Every derivation uses this fixed salt, so the same key string always yields the same AES
     * key.
     */
    private static final byte[] SALT_BYTES;
    private static final int ITERATION_COUNT = 53;
    private static final int KEY_LENGTH = 128;

    static
    {
        try
        {
            // UTF-8 is always supported by the platform, so the catch below only satisfies the
            // checked exception and the definite assignment of the final field.
            SALT_BYTES = "YjIxUFkzVTBlVE4wWWpFeGIzRjNhbk0xTlRWNFlYQnZPSEl3Y1RN".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException impossibleException)
        {
            throw new IllegalStateException(impossibleException);
        }
    }

    private final Provider flexionProvider;
    private final Provider defaultProvider;

    public Encryptor(final Provider flexionProvider)
    {
        this.flexionProvider = flexionProvider;
        // Captured once. It is null when nothing is registered under BC, and then no provider
        // holds that name after each call.
        defaultProvider = Security.getProvider(PROVIDER_NAME);
    }

    public String getServerKey(final String applicationPackageName)
    {
        // The capacity is exact: the constant, one dash and the package name. For example, package
        // com.example.app gives the constant followed by -com.example.app. A null package name
        // fails with NullPointerException.
        final StringBuilder key = new StringBuilder(COMMON_CRYPTO_KEY.length() + 1 + applicationPackageName.length());
        key.append(COMMON_CRYPTO_KEY).append("-").append(applicationPackageName);
        return key.toString();
    }

    public String getClientKey(final String uniqueDeviceId, final String applicationPackageName)
    {
        // For example, device id abc and package com.x give abc-com.x.
        final StringBuilder key = new StringBuilder(uniqueDeviceId.length() + 1 + applicationPackageName.length());
        key.append(uniqueDeviceId).append("-").append(applicationPackageName);
        return key.toString();
    }

    public byte[] decrypt(final String key, final byte[] bytes) throws GeneralSecurityException
    {
        // Decryption gets the bytes back only with the same key string that was used to encrypt,
        // since salt, iteration count and key length are fixed.
        return transcode(key.toCharArray(), bytes, Cipher.DECRYPT_MODE);
    }

    public byte[] encrypt(final String key, final byte[] bytes) throws GeneralSecurityException
    {
        return transcode(key.toCharArray(), bytes, Cipher.ENCRYPT_MODE);
    }

    private synchronized byte[] transcode(final char[] passwordChars, final byte[] bytes, int cipherMode)
            throws GeneralSecurityException
    {
        // The lookups below ask for BC by name, so they reach the constructor's provider while it
        // is installed. The finally block restores the default even when lookup, init or doFinal
        // throws.
        replaceFlexionProvider();
        try
        {
            final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, PROVIDER_NAME);
            cipher.init(cipherMode, getSecureKey(passwordChars));
            return cipher.doFinal(bytes);
        }
        finally
        {
            reinstateDefaultProvider();
        }
    }

    private synchronized void replaceFlexionProvider()
    {
        // The name must be removed first, because addProvider leaves the list unchanged when a
        // provider with the same name is already installed.
        Security.removeProvider(PROVIDER_NAME);
        Security.addProvider(flexionProvider);
    }

    private synchronized void reinstateDefaultProvider()
    {
        Security.removeProvider(PROVIDER_NAME);
        if(null != defaultProvider)
            Security.addProvider(defaultProvider);
    }

    private SecretKey getSecureKey(final char[] passwordChars) throws GeneralSecurityException
    {
        // Only transcode calls this, so BC here resolves to the replacement provider.
        final KeySpec keySpec = new PBEKeySpec(passwordChars, SALT_BYTES, ITERATION_COUNT, KEY_LENGTH);
        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(ENCRYPTION_ALGORITHM, PROVIDER_NAME);

        return secretKeyFactory.generateSecret(keySpec);
    }
}
