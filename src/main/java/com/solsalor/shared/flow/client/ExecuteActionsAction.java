/*
 * Carries a single string of actions to run. It is written to and read from the stream as one
 * modified UTF-8 value, so encode and decode must keep this one-field layout in step.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This action allows to trigger the execution of several actions at once.
 */
public class ExecuteActionsAction extends BaseAction {

    // Parameters

    // Actions that will be executed
    public String actionsString;

    @Override
    public Integer getId() {
        return IId.ACTION_EXECUTE_ACTIONS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    public ExecuteActionsAction() {
    }

    public ExecuteActionsAction(String actionsString) {
        this.actionsString = actionsString;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // actionsString must be set before encoding, because writeUTF throws NullPointerException
        // on null and fails when the encoded form exceeds 65535 bytes.
        stream.writeUTF(actionsString);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        actionsString = stream.readUTF();
    }
    
}
