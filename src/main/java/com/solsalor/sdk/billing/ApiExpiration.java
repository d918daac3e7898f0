package com.solsalor.sdk.billing;

/**
 * How long a billing API call may take: a callback that would answer later is dropped. The time
 * comes from memory (IId.INT_VALUE_FSDK_API_EXPIRATION_TIME, seconds); 60 seconds without it.
 */
public class ApiExpiration {

	private static final int DEFAULT_EXPIRATION_SECONDS = 60;

	private volatile int expirationSeconds = DEFAULT_EXPIRATION_SECONDS;

	public void setExpirationTime(int seconds) {
		this.expirationSeconds = seconds;
	}

	public int getExpirationTime() {
		return expirationSeconds;
	}

	/**
	 * The time, in milliseconds since the epoch, at which a call that starts now expires.
	 */
	public long expiresAt() {
		return System.currentTimeMillis() + expirationSeconds * 1000L;
	}
}
