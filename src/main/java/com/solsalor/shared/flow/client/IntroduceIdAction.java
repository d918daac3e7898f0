package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Action that allows to tag a sequence of client actions with an id for future use.
 */
public class IntroduceIdAction extends BaseAction {

    // Parameters

    // Id that will be used to store the current sequence of actions
    public Integer id;

    public IntroduceIdAction() {
        // Empty constructor needed for transcoding
    }

    /**
     * The int argument is autoboxed into the Integer field.
     */
    public IntroduceIdAction(int id) {
        this.id = id;
    }

    /**
     * Creates an instance of this action with the given parameters.
     *
     * @param actionParameters the action parameters
     */
    public IntroduceIdAction(Map<String, String> actionParameters) {
        // Required
        id = Integer.valueOf(actionParameters.get("id"));
    }

    @Override
    public final Integer getId() {
        return IId.ACTION_INTRODUCE_ID;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // writeInt unboxes id, so an instance from the empty constructor must have id set first.
        stream.writeInt(id);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Four-byte int, matching encode; a decoded id is never null.
        id = stream.readInt();
    }
    
}
