package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Parameterless action: encode writes nothing and decode reads nothing, so the pair stays in step
 * without any payload bytes.
 */
public class CheckInitialisationAction extends BaseAction {

    @Override
    public Integer getId() {
        return IId.ACTION_CHECK_INITIALISATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    /**
     * The Map constructor ignores its argument, so both constructors yield the same state.
     */
    public CheckInitialisationAction() {
    }

    /**
     * Creates an instance of this action with the given optional parameters.
     * @param actionParameters the action parameters
     */
    public CheckInitialisationAction(Map<String, String> actionParameters) {
        // No parameters
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // No parameters
    }

    /**
     * Declares the checked exceptions of the overridden signature; nothing here throws them.
     */
    @Override
    public void decode(final DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // No parameters, no decoding required
    }
}
