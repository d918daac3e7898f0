/*
 * Sends client actions to the server and returns the actions the server sends back. Both accept
 * overloads go through SynchronousTask. It gets a connection from the ConnectionFactory, runs
 * setup, sendRequest and getResponse in that order on a single-thread executor, and waits up to
 * the given timeout. acceptAsynchronously wraps the single-action overload in an Android AsyncTask
 * with a 300-second timeout and reports to the handler. Each synchronous request also builds a
 * RequestEvent that records the product, the timeout, the action ids, the elapsed time and a
 * result, and logs it to analytics.
 */
package com.solsalor.client.communication;

import android.os.AsyncTask;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.RequestEvent;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.flow.server.IServerAction;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ProtocolEndpoint implements IProtocolEndpoint {
    
    private final static String TAG = "FlexionACS-" + ProtocolEndpoint.class.getSimpleName();
    
    /**
     * Five minutes, five times TIMEOUT_SECONDS_DEFAULT, used only by acceptAsynchronously.
     */
    private static final int ASYNC_TIMEOUT_SECONDS_DEFAULT = 300;

    public static final int TIMEOUT_SECONDS_DEFAULT = 60;

    private final EndpointConfig endpointConfig;
    private final IContext context;
    private final IRegistry registry;
    private final FlexionAnalytics analytics;
    private final ConnectionFactory connectionFactory;

    public ProtocolEndpoint(final EndpointConfig endpointConfig,
                            final IRegistry registry,
                            final FlexionAnalytics analytics,
                            final ConnectionFactory connectionFactory) {
        this.endpointConfig = endpointConfig;
        // Read once here, so the registry must not be null; the context later supplies the product
        // type and version for each request.
        this.context = registry.getContext();
        this.registry = registry;
        this.analytics = analytics;
        this.connectionFactory = connectionFactory;
    }

    @Override
    public List<IAction> accept(final List<IServerAction> serverActions) throws com.solsalor.shared.Error {
        return acceptSynchronously(serverActions, TIMEOUT_SECONDS_DEFAULT);
    }

    @Override
    public List<IAction> accept(final IServerAction serverAction,
                                final int timeoutSec) throws com.solsalor.shared.Error {
        // Arrays.asList gives a fixed-size one-element list, which the connection code reads
        // through index 0.
        return acceptSynchronously(Arrays.asList(serverAction), timeoutSec);
    }

    private List<IAction> acceptSynchronously(final List<IServerAction> serverActions,
                                              final int timeoutSec) throws com.solsalor.shared.Error {
        // Each call builds a new task with its own executor; execute shuts that executor down, so
        // a task serves exactly one request.
        SynchronousTask synchronousTask = new SynchronousTask();
        return synchronousTask.execute(serverActions, timeoutSec);
    }
    
    @Override
    public void acceptAsynchronously(IServerAction serverAction, ICompletionHandler acceptHandler) {
        // The handler's callbacks are invoked from doInBackground, so they run on the background
        // thread, not the main thread.
        AsynchronousTask acceptServerTask = new AsynchronousTask(acceptHandler);
        acceptServerTask.execute(serverAction);
    }

    /**
     * Keeps list order and duplicates; for example actions with ids 4, 4, 7 give [4, 4, 7].
     */
    private List<Integer> getActionIds(final List<IServerAction> serverActions) {
        final List<Integer> ids = new ArrayList<>();

        for (final IServerAction serverAction : serverActions) {
            ids.add(serverAction.getId());
        }

        return ids;
    }

    private class AsynchronousTask extends AsyncTask<IServerAction, Object, Object> {

        final ICompletionHandler completionHandler;

        private AsynchronousTask(ICompletionHandler acceptHandler) {
            completionHandler = acceptHandler;
        }

        @Override
        protected Object doInBackground(IServerAction... params) {
            try {
                // Takes the full synchronous path, so this background thread blocks for up to 300
                // seconds while an executor thread does the network work.
                List<IAction> returnedActions = accept(params[0], ASYNC_TIMEOUT_SECONDS_DEFAULT);
                // A null handler is allowed; the result or error is then dropped.
                if (completionHandler != null) {
                    completionHandler.onComplete(returnedActions);
                }
            } catch (com.solsalor.shared.Error e) {
                if (completionHandler != null) {
                    completionHandler.onFailure(e);
                }
            }

            // Nothing reaches onPostExecute; results are delivered only through the handler.
            return null;
        }
    }

    private class SynchronousTask {

        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * Runs the request on a separate thread and waits at most timeoutSec seconds for the
         * response. The connection is closed and the request event logged in every case.
         */
        private List<IAction> execute(final List<IServerAction> serverActions,
                                           final int timeoutSec)
                throws com.solsalor.shared.Error {
            // The timer starts before the connection is created, so the logged time covers
            // creation, the wait and the cleanup below.
            RequestEvent requestEvent = createRequestEvent(serverActions, timeoutSec);
            // Created outside the worker so that the finally block can close it whatever happens
            // to the worker.
            final ConnectionManager.Connection connection = connectionFactory.create(serverActions,
                    endpointConfig, registry);

            Future<List<IAction>> future = executor.submit(new Callable<List<IAction>>() {
                @Override
                public List<IAction> call() throws Exception {
                    return task(serverActions, timeoutSec, connection);
                }
            });

            try {
                // Bounds the whole request. With the default of 60, a slow connect followed by a
                // slow read can pass 60 s in total even though setup gives each step 60 s, and
                // then ends in TimeoutException. A timeoutSec of zero or less makes this wait end
                // at once.
                List<IAction> actions = future.get(timeoutSec, TimeUnit.SECONDS);
                requestEvent.setResult("ok");
                return actions;
            } catch (ExecutionException executionException) {
                // The worker's own exception is unwrapped. A SocketTimeoutException from connect
                // or read maps to the timed-out code. Anything else maps to interaction failed,
                // including a non-200 status from sendRequest or a decode failure.
                final Throwable cause = executionException.getCause();
                if (isCause(SocketTimeoutException.class, cause)) {
                    requestEvent.setResult("connection timed out");
                    throw new com.solsalor.shared.Error(com.solsalor.shared.Error.CODE_CLIENT_SERVER_CONNECTION_TIMED_OUT);
                } else {
                    requestEvent.setResult("failed to send request");
                    throw new com.solsalor.shared.Error(com.solsalor.shared.Error.CODE_CLIENT_SERVER_INTERACTION_FAILED);
                }
            } catch (TimeoutException timeoutException) {
                // The overall wait ran out while the worker was still busy; it is reported with
                // the same code as a socket timeout.
                requestEvent.setResult("connection timed out");
                throw new com.solsalor.shared.Error(com.solsalor.shared.Error.CODE_CLIENT_SERVER_CONNECTION_TIMED_OUT);
            } catch (Exception exception) {
                // Catches mainly InterruptedException and CancellationException from future.get.
                requestEvent.setResult("failed to send request");
                throw new com.solsalor.shared.Error(com.solsalor.shared.Error.CODE_CLIENT_SERVER_INTERACTION_FAILED);
            } finally {
                // Disconnect runs on its own thread, so a slow disconnect does not hold up the
                // return or the throw.
                new Thread() {
                    @Override
                    public void run() {
                        connection.close();
                    }
                }.start();
                // Runs for every outcome, after the result string has been set in the branch that
                // was taken.
                requestEvent.stopTimer();
                analytics.log(requestEvent);
                // Interrupts the worker if it is still running and releases the executor's thread.
                executor.shutdownNow();
            }
        }

        private RequestEvent createRequestEvent(List<IServerAction> serverActions, int timeoutSec) {
            final String productType = context.getProductType().name();
            final String productVersion = context.getProductVersion().toVersionString();

            RequestEvent requestEvent = new RequestEvent();
            requestEvent.setProductType(productType);
            requestEvent.setProductVersion(productVersion);
            requestEvent.setConfiguredTimeout(timeoutSec);
            requestEvent.setActions(getActionIds(serverActions));
            requestEvent.startTimer();

            return requestEvent;
        }

        /**
         * Runs on the executor thread. The calls must keep this order: sendRequest needs the
         * connection that setup creates, and getResponse reads the stream that sendRequest opened.
         */
        private List<IAction> task(final List<IServerAction> serverActions, final int timeoutSec,
                                   final ConnectionManager.Connection connection) throws Exception {
            final String productType = context.getProductType().name();
            final String productVersion = context.getProductVersion().toVersionString();

            connection.setup(timeoutSec, productType, productVersion);
            connection.sendRequest();
            List<IAction> clientActions = connection.getResponse();

            // Send back the list of client actions to the client
            return clientActions;
        }


        /**
         * Checks only the direct cause; a SocketTimeoutException wrapped inside another exception
         * is not matched.
         */
        public boolean isCause(Class<? extends Throwable> expected, Throwable exc) {
            return expected.isInstance(exc);
        }

    }

}
