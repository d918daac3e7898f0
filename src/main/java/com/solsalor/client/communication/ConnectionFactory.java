package com.solsalor.client.communication;

import com.solsalor.shared.IRegistry;
import com.solsalor.shared.flow.server.IServerAction;

import java.util.List;

/**
 * <p>The ConnectionFactory interface provides a simple way to produce Connection implementation
 * instances.</p>
 */
public interface ConnectionFactory {

    /**
     * Creates and returns a new Connection instance.
     *
     * @param serverActions the IServerAction list of actions to be encoded and sent.
     * @param endpointConfig configuration relative to the endpoint.
     * @param registry the registry object.
     *
     * @return the new instance of Connection.
     *
     * @see ConnectionManager.Connection
     */
    ConnectionManager.Connection create(List<IServerAction> serverActions,
            EndpointConfig endpointConfig, IRegistry registry);

}
