/*
 * Checked exception raised when a service cannot be found, created or configured.
 */
package com.solsalor.client.spi;

public class ServiceLoadingException extends Exception {

	private static final long serialVersionUID = -5686319436065211243L;

	public ServiceLoadingException(String detailMessage) {
		super(detailMessage);
	}

	public ServiceLoadingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
