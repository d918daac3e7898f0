package com.solsalor.client.communication;

import com.solsalor.shared.IRegistry;
import com.solsalor.shared.flow.server.IServerAction;

import java.util.List;

/**
 * <p>Producer for implementations of the Connection interface. Used by the ProtocolEndpoint class.
 * See ConnectionFactory for more information.</p>
 *
 * @see ConnectionManager.Connection
 * @see ConnectionFactory
 * @see ProtocolEndpoint
 */
public class UrlConnectionFactory implements ConnectionFactory {

    private final static String TAG = "FlexionACS-" +
            UrlConnectionFactory.class.getSimpleName();

    /**
     * Creates the appropriate Connection implementation based on the actions in the serverActions
     * list. If the list contains no action or the first action in it does not require a GET request
     * returns an instance of PostConnection. Otherwise it returns an instance of GetConnection.
     *
     * @return the Connection instance.
     */
    public ConnectionManager.Connection create(List<IServerAction> serverActions,
                                               EndpointConfig endpointConfig, IRegistry registry) {
        // An empty list or a first action that does not require GET produces a POST connection. An
        // empty list is then encoded with a count of zero.
        ConnectionManager.Connection connectionType;
        if (isFirstActionGet(serverActions)) {
            connectionType = new ConnectionManager.GetConnection(serverActions, endpointConfig,
                    registry);
        } else {
            connectionType = new ConnectionManager.PostConnection(serverActions, endpointConfig,
                    registry);
        }

        return connectionType;
    }

    /**
     * Only the first action decides the method. When it requires GET, GetConnection sends only
     * that action and ignores the rest of the list.
     */
    private static boolean isFirstActionGet(List<IServerAction> serverActions) {
        if (!serverActions.isEmpty()) {
            IServerAction firstAction = serverActions.get(0);
            return firstAction.requiresGET();
        }

        return false;
    }
}
