package com.solsalor.sdk.billing.signature;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * How purchase data is signed: SHA1withRSA with the Flexion key, an RSA private key in PKCS#8,
 * Base64-encoded; the signature in Base64, as in-app billing v3 gives it.
 */
public class SignatureDataProvider {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	public PrivateKey getPrivateKey(String encodedKey) throws GeneralSecurityException {
		byte[] keyBytes = Base64.decode(encodedKey, Base64.DEFAULT);
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	}

	public String sign(PrivateKey key, String data) throws GeneralSecurityException {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(key);
		signature.update(data.getBytes(Charset.forName("UTF-8")));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
