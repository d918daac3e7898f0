/*
 * Runs a finish-operator-identification request against a URL supplied by the action by briefly
 * swapping the identify server URL in client memory. The current value is saved first, then the
 * action's URL is written. A FinishOperatorIdentificationAction with redirects enabled is then
 * executed, and the saved value is written back in a finally block. Request failures are logged,
 * not thrown, and an empty list is returned.
 */
package com.solsalor.sdk.billing.operator2;

import android.util.Log;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.ProxyIdentificationAction;
import com.solsalor.sdk.billing.flow.operator.server.FinishOperatorIdentificationAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.util.LogTag;

import java.util.Collections;
import java.util.List;

public class ProxyIdentificationExecutor extends ClientActionExecutor {
    private static final String TAG = LogTag.SDK.getTag(ProxyIdentificationExecutor.class);
    /**
     * Memory key of the identify server URL that is swapped out and then restored.
     */
    private static final Integer identifyServerUrlKey = IId.STRING_VALUE_IDENTIFY_SERVER_URL;

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleProxyIdentification((ProxyIdentificationAction)action);
    }

    public List handleProxyIdentification(ProxyIdentificationAction action) {
        IMemory memory = clientContext.getMemory();

        // Temporarily point the identify server URL at the action's URL; restored afterwards
        StringValue identifyUrlBackup = loadServerUrlValue(memory);
        // The backup must be taken before this write, or the restore would put back the action's
        // URL.
        memory.set(new StringValue(identifyServerUrlKey, action.identificationUrl));
        FinishOperatorIdentificationAction finishOperatorIdentificationAction = new FinishOperatorIdentificationAction();
        finishOperatorIdentificationAction.setFollowRedirect(true);
        try {
            clientContext.getActionExecutorService().execute(finishOperatorIdentificationAction);
        } catch (Exception e) {
            Log.e(TAG, "request to gateway failed", e);
        } finally {
            // Because this is in finally, the earlier value, or the empty substitute, is written
            // back whether the request succeeded or threw.
            memory.set(identifyUrlBackup);
        }

        return Collections.emptyList();
    }

    /**
     * Returns the stored URL value; when memory holds none, it returns a new empty-string value
     * under the same key so the restore step still has something to write.
     */
    private StringValue loadServerUrlValue(IMemory memory) {
        StringValue stringValue = memory.getStringValue(identifyServerUrlKey);
        if (stringValue == null) {
            stringValue = new StringValue(identifyServerUrlKey, "");
        }
        return stringValue;
    }
}
