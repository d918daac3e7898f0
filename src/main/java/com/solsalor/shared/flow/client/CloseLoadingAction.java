package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Action so the server can request the client to close the loading dialog if it's present.
 * 
 * WARNING: Use with care. You need to know what you are doing!
 */
public class CloseLoadingAction extends BaseAction {

    // Parameters

    // Required
    public Boolean reset;

    /**
     * Empty constructor, default action parameters.
     */
    public CloseLoadingAction() {
        this.reset = false;
    }

    /**
     * Constructor to pass in action paramaters.
     * 
     * @param reset true to remove the loading dialog from the stack
     */
    public CloseLoadingAction(Boolean reset) {
        this.reset = reset;
    }

    @Override
    public final Integer getId() {
        return IId.ACTION_CLOSE_LOADING;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    // The reset flag is only transcoded for product version 3.1.0 and later
    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // Writer and reader must test the same context version, or the boolean byte is left unread
        // or read from the following data.
        if(getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
            // reset must be non-null here: writeBoolean takes a primitive, so a null would throw
            // NullPointerException on unboxing.
            stream.writeBoolean(reset);
        }
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        // Below V_3_1_0 nothing is read and reset keeps its constructed value, false from the
        // empty constructor.
        if(getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
            reset = stream.readBoolean();
        }
    }
}
