package com.solsalor.sdk.billing.signature;

/**
 * Signs the purchase data that the billing service hands to the game.
 */
public interface SignatureService {

	/**
	 * Fetches the signing key from the server when memory has none.
	 */
	void initialise();

	/**
	 * True when there is a key to sign with.
	 */
	boolean isSwitchedOn();

	/**
	 * The signature of the data in Base64; empty when it cannot be signed.
	 */
	String sign(String data);
}
