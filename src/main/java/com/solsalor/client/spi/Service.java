/*
 * A configurable service that reports the name of the provider it comes from.
 */
package com.solsalor.client.spi;

import com.solsalor.shared.spi.Configurable;

public interface Service extends Configurable {

    String getProvider();

}
