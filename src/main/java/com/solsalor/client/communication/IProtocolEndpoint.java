package com.solsalor.client.communication;

import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.IServerAction;

import java.util.List;

/**
 * <p>An IProtocolEndpoint is the interface towards server for client-side applications. It can be used
 * to send a request action to the server and return the answer to the client.</p>
 *
 * <p>Actions sent to the server do not just come to existence by themselves. They need to be triggered.
 * The idea in sending actions is sending an action and registering a callback to be executed when
 * the request is finished.</p>
 */
public interface IProtocolEndpoint {

    /**
     * <p>Accepts a list of actions and synchronously transfers them to server. Once the server has got
     * the actions and processed them it returns back with a sequence of received actions.</p>
     * 
     * @param serverActions
     *            the sequence of actions sent from client to server
     * @return the sequence of actions received back from server
     * @throws com.solsalor.shared.Error if there is an error while communicating with server
     */
    List<IAction> accept(List<IServerAction> serverActions) throws com.solsalor.shared.Error;

    /**
     * <p>Accepts a single action and synchronously transfers it to server. Once the server has got
     * the action and processed it it returns back with a sequence of received actions.</p>
     *
     * @param serverAction
     *            single action sent from client to server
     * @param timeoutSec
     *            the custom timeout in seconds (the default timeout is 60 seconds)
     * @return the sequence of actions received back from server
     * @throws com.solsalor.shared.Error if there is an error while communicating with server
     */
    List<IAction> accept(IServerAction serverAction, int timeoutSec) throws com.solsalor.shared.Error;

    /**
     * <p>Accepts a single action and asynchronously transfers it to server. Once the server has got
     * the action and processed it the handler receives the sequence of received actions.</p>
     *
     * @param serverAction
     *            single action sent from client to server
     * @param acceptHandler
     *            handler, where you can register <b>onComplete()</b> and <b>onFailure()</b> listeners
     */
    void acceptAsynchronously(IServerAction serverAction, ICompletionHandler acceptHandler);

}
