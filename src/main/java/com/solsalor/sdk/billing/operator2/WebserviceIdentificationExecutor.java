/*
 * Identifies the user through a webservice. It fetches the action's URL with WebserviceClient,
 * then forwards the response headers and body as a WebserviceIdentificationSuccessAction with
 * provider id "operator" and the stored consumer and channel ids. A failed request is logged and
 * nothing is forwarded. An empty list is returned either way.
 */
package com.solsalor.sdk.billing.operator2;

import android.util.Log;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.WebserviceIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.WebserviceIdentificationSuccessAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;

import java.util.Collections;
import java.util.List;

public class WebserviceIdentificationExecutor extends ClientActionExecutor {

    @Override
    public List execute(IAction action) throws com.solsalor.shared.Error {
        return handleWebserviceIdentification((WebserviceIdentificationAction) action);
    }

    /**
     * Consumer id from client memory, falling back to the value of StringValue.EMPTY when none is
     * stored.
     */
    private String getConsumerId() {
        return clientContext.getMemory().getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
    }

    /**
     * Channel id from client memory, falling back to the value of IntegerValue.ZERO when none is
     * stored.
     */
    private int getChannelId() {
        return clientContext.getMemory().getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
    }

    public List handleWebserviceIdentification(WebserviceIdentificationAction action) throws com.solsalor.shared.Error {
        WebserviceClient client = new WebserviceClient(this, action.webserviceUrl);

        WebserviceResponse response;
        // The catch covers only the request; an exception while executing the success action below
        // still reaches the caller.
        try {
            response = client.sendRequest();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "failed to call webservice with url '" + action.webserviceUrl + "'", e);
            return Collections.emptyList();
        }

        WebserviceIdentificationSuccessAction successAction = new WebserviceIdentificationSuccessAction();
        successAction.providerId = "operator";
        successAction.consumerId = getConsumerId();
        successAction.channelId = getChannelId();
        successAction.headers = response.headers;
        successAction.body = response.body;

        // The success action is dispatched here rather than returned, so the returned list stays
        // empty on every path.
        clientContext.getActionExecutorService().execute(successAction);
        return Collections.emptyList();
    }
}
