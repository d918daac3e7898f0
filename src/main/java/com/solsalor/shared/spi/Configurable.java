package com.solsalor.shared.spi;

import java.util.Map;

/**
 * A service that takes its settings from the server's configuration.
 */
public interface Configurable {

    void configure(Map<String, String> properties);
}
