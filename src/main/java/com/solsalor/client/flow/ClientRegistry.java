package com.solsalor.client.flow;

import com.solsalor.shared.flow.Registry;

/**
 * The client's registry. Registry keeps all its state in static fields, so getInstance() here and
 * Registry.getInstance() see the same associations, injectors and context.
 */
public class ClientRegistry extends Registry {
}
