package com.solsalor.client.communication;

import com.solsalor.shared.IAction;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.communication.IParametersAware;
import com.solsalor.shared.communication.ProductHttpHeader;
import com.solsalor.shared.flow.server.IServerAction;
import com.solsalor.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * @see ConnectionFactory
 */
public class ConnectionManager {

    private final static String TAG = "FlexionACS-" + ConnectionManager.class.getSimpleName();

    /**
     * <p>The ConnectionManager interface provides a small number of methods to setup and manage the
     * lifecycle of an endpoint connection.</p>
     */
    public interface Connection {

        void setup(int timeoutSec, String productType, String productVersion) throws Exception;

        void sendRequest() throws Exception;

        void close();

        List<IAction> getResponse() throws IOException;

    }

    /**
     * Apart from the Connection interface methods this class implements some more fields needed
     * by protocol endpoint classes. The reason between putting them in this class rather than the
     * Connection interface is because those fields have specific use.
     */
    static abstract class ConnectionBase implements Connection {

        protected final List<IServerAction> serverActions;
        protected final EndpointConfig endpointConfig;

        protected final ActionEncoder encoder;
        protected final ActionDecoder decoder;

        protected HttpURLConnection urlConnection;

        public ConnectionBase(List<IServerAction> serverActions, EndpointConfig endpointConfig,
                IRegistry registry) {
            this.serverActions = serverActions;
            this.endpointConfig = endpointConfig;

            this.encoder = new ActionEncoder();
            this.decoder = new ActionDecoder(registry);
        }

        /**
         * The URL is built before the connection is opened, so a GET connection's parameters are
         * fixed here. Redirects are off by default, and a GET connection may turn them back on
         * later in handleCustomRequest.
         */
        public void setup(final int timeoutSec, final String productType,
                final String productVersion) throws Exception {
            final String urlSpecification = createUrl();
            final URL url = new URL(urlSpecification);

            this.urlConnection = createConnection(url);

            this.urlConnection.setRequestProperty(
                    ProductHttpHeader.X_ACC_PRODUCT_TYPE.getFieldName(), productType);
            this.urlConnection.setRequestProperty(
                    ProductHttpHeader.X_ACC_PRODUCT_VERSION.getFieldName(), productVersion);

            this.urlConnection.setInstanceFollowRedirects(false);

            // Seconds are converted to milliseconds, so 60 becomes 60000. The same value is used
            // for connect and read separately. A zero or negative value leaves the connection
            // defaults.
            if (timeoutSec > 0) {
                int timeout = timeoutSec * 1000;
                this.urlConnection.setConnectTimeout(timeout);
                this.urlConnection.setReadTimeout(timeout);
            }
        }

        /**
         * handleCustomRequest must run first, because getResponseCode sends the request, and
         * method, headers and body cannot change after that. Only 200 counts as success, so with
         * redirects disabled a 3xx is also a failure.
         */
        public void sendRequest() throws IOException, Exception {
            handleCustomRequest();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                //if response code 200 not received is the same as not sending the request.
                throw new Exception("Communication error! HTTP response code: " +
                        urlConnection.getResponseCode());
            }
        }

        /**
         * urlConnection is null if setup never ran or failed before the connection was opened.
         */
        public void close() {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        /**
         * The body is read as the binary action format handled by ActionDecoder.
         */
        public List<IAction> getResponse() throws IOException {
            return decoder.decode(getInputStream());
        }

        private InputStream getInputStream() throws IOException {
            return urlConnection.getInputStream();
        }

        public HttpURLConnection createConnection(final URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }

        protected abstract String createUrl();

        /**
         * This method is called after the connection is received but before sending the actions
         * to the server. It is meant for connection specifics that depend on the actions. Since
         * this is called before actions are sent no exception is to be thrown because of problems
         * on the server.
         */
        protected abstract void handleCustomRequest() throws IOException, ProtocolException;

        /**
         * The action must implement IParametersAware, otherwise IllegalStateException is thrown.
         * The separator depends on whether the base URL already has a query. For example, base
         * "x?y=1" with id 5 gives "x?y=1&actionid=5&" followed by the encoded parameters.
         */
        protected String getUrlSpecificationForGetRequest(IServerAction action,
                                                          EndpointConfig endpointConfig) {
            // Retrieve additional parameters for this action
            if (!(action instanceof IParametersAware)) {
                throw new IllegalStateException();
            }

            final IParametersAware parametersAware = (IParametersAware) action;
            final Map<String, String> parameters = parametersAware.offerParameters();
            final String urlEncodedParameters = UrlUtil.urlEncodeUtf8(parameters);
            final String urlSpecification = endpointConfig.getIdentifyServerUrl();

            StringBuilder stringBuilder = new StringBuilder()
                    .append(urlSpecification)
                    .append(urlSpecification.contains("?") ? "&" : "?")
                    .append("actionid")
                    .append("=")
                    .append(action.getId())
                    .append("&")
                    .append(urlEncodedParameters);

            return stringBuilder.toString();
        }

    }

    /**
     * Connection type that is handled as a GET request.
     */
    public static class GetConnection extends ConnectionBase {

        private IServerAction firstAction;

        public GetConnection(List<IServerAction> serverActions, EndpointConfig endpointConfig,
                             IRegistry registry) {
            super(serverActions, endpointConfig, registry);

            // The list must not be empty, since get(0) would throw. Only the first action is sent;
            // the rest are ignored.
            this.firstAction = serverActions.get(0);
        }

        @Override
        public String createUrl() {
            return getUrlSpecificationForGetRequest(firstAction, endpointConfig);
        }

        @Override
        public void handleCustomRequest() throws IOException, ProtocolException {
            // This runs after setup, so the action's redirect choice replaces the default set
            // there.
            urlConnection.setRequestMethod("GET");

            boolean followRedirect = firstAction.followRedirect();
            urlConnection.setInstanceFollowRedirects(followRedirect);
        }

    }

    /**
     * Connection type that is handled as a POST request.
     */
    public static class PostConnection extends ConnectionBase {

        public PostConnection(List<IServerAction> serverActions, EndpointConfig endpointConfig,
                              IRegistry registry) {
            super(serverActions, endpointConfig, registry);
        }

        /**
         * Returns the server URL for POST.
         */
        @Override
        public String createUrl() {
            final String urlSpecification = endpointConfig.getServerUrl();
            return urlSpecification;
        }

        @Override
        public void handleCustomRequest() throws IOException, ProtocolException {
            // The body is encoded first so its exact byte length can go in Content-Length.
            final byte[] actionsEncoded = encoder.encode(serverActions);

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(actionsEncoded.length));
            urlConnection.setRequestProperty("Connection", "close");

            // The body is written here and sent when sendRequest asks for the response code.
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(actionsEncoded);
            outputStream.flush();
        }

    }

}
