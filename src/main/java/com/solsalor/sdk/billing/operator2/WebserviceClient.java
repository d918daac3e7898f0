/*
 * Performs one HTTP or HTTPS request to a fixed URL and wraps the response body and header fields
 * in a WebserviceResponse. sendRequest opens the connection, reads the whole body into memory and
 * builds the response. It then closes the stream and disconnects whatever the outcome. Any failure
 * along the way is rethrown as a WebserviceException that carries the owning executor.
 */
package com.solsalor.sdk.billing.operator2;

import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class WebserviceClient {
    /**
     * Ten-second limit on the connect phase only; no read timeout is set in this class.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * Executor that created this client; it is handed to the response and to any exception built
     * here.
     */
    final WebserviceIdentificationExecutor owner;
    private final String webserviceUrl;

    WebserviceClient(WebserviceIdentificationExecutor owner, String webserviceUrl) {
        this.owner = owner;
        this.webserviceUrl = webserviceUrl;
    }

    /**
     * getInputStream connects implicitly and, with no method set, HttpURLConnection sends a GET.
     * An HTTP error status makes getInputStream throw, which lands in the catch below.
     */
    WebserviceResponse sendRequest() throws WebserviceException {
        HttpURLConnection connection = null;
        DataInputStream inputStream = null;

        try {
            connection = openConnection(webserviceUrl);
            inputStream = new DataInputStream(connection.getInputStream());
            return buildResponse(connection, readAll(inputStream));
        } catch (Exception e) {
            // Checked and runtime exceptions alike are wrapped, and the cause's message becomes
            // the new exception's message.
            throw new WebserviceException(owner, e.getMessage(), e);
        } finally {
            // Cleanup errors are ignored so they cannot replace the returned response or the
            // exception already being thrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // ignore
            }

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1. For example, a
     * 2500-byte body that is fully available reads 1024, 1024, 452, then -1.
     */
    private byte[] readAll(DataInputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            dataOutputStream.write(buffer, 0, bytesRead);
        }
        dataOutputStream.flush();
        // Closing the wrapper also closes the ByteArrayOutputStream, which does not affect
        // toByteArray.
        dataOutputStream.close();

        return outputStream.toByteArray();
    }

    private WebserviceResponse buildResponse(HttpURLConnection connection, byte[] bytes) {
        WebserviceResponse response = new WebserviceResponse(owner);
        response.body = bytes;
        response.headers = connection.getHeaderFields();
        return response;
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection;
        URL httpUrl = new URL(url);
        // HTTPS URLs are cast to HttpsURLConnection and others to HttpURLConnection. A URL with
        // another scheme fails the cast, and the error surfaces as a WebserviceException.
        if (URLUtil.isHttpsUrl(url)) {
            connection = (HttpsURLConnection)httpUrl.openConnection();
        } else {
            connection = (HttpURLConnection)httpUrl.openConnection();
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);

        return connection;
    }
}
