package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.util.MemorisableDumper;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * This action allows to trigger a sequence of actions by its id.
 */
public class ExecuteSequenceAction extends BaseAction {

    // Parameters

    // Required

    // Id of the sequence that will be executed
    public Integer sequenceId;

    public ExecuteSequenceAction() {
        // empty constructor needed for transcoding
    }

    /**
     * Creates an instance of this action with given sequenceId and no optional parameters.
     *
     * @param sequenceId the sequenceId of the action that should be executed
     */
    public ExecuteSequenceAction(Integer sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * Creates an instance of this action with the given parameters.
     *
     * @param actionParameters the action parameters
     */
    public ExecuteSequenceAction(Map<String, String> actionParameters) {
        // Required
        sequenceId = Integer.valueOf(actionParameters.get("sequenceId"));
    }

    @Override
    public Integer getId() {
        return IId.ACTION_EXECUTE_SEQUENCE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // writeInt unboxes sequenceId, so an instance from the empty constructor must have it set
        // first.
        stream.writeInt(sequenceId);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        // Four-byte big-endian int, mirroring writeInt in encode; the round trip never yields
        // null.
        sequenceId = stream.readInt();
    }

    @Override
    public String toString() {
        // Class simple name followed, in braces, by the sequence id as rendered by
        // MemorisableDumper.getIdentifierName.
        return this.getClass().getSimpleName() + "{" + MemorisableDumper.getIdentifierName(sequenceId) + "}";
    }
}
