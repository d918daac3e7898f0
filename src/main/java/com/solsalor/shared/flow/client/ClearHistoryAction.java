package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Action used to trigger clearing the navigation history.
 */
public class ClearHistoryAction extends BaseAction {

    public ClearHistoryAction() {
        // empty constructor needed for transcoding
    }

    /**
     * @param ignored empty parameters
     */
    public ClearHistoryAction(Map<String, String> ignored) {
        // Parameters are ignored
    }

    /**
     * getId is final, so subclasses cannot change the id of this action.
     */
    @Override
    public final Integer getId() {
        return IId.ACTION_CLEAR_HISTORY;
    }

    /**
     * Declared minimum is V_3_3_2, later than the actions here that return FIRST.
     */
    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_3_2;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // No parameters
    }

    /**
     * Reads nothing, matching the empty encode; adding a field means changing both.
     */
    @Override
    public void decode(final DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // No parameters
    }
}
