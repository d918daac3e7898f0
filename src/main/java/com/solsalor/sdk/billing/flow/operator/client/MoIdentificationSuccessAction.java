/*
 * Client action with no fields of its own: encode and decode do nothing, so the action carries
 * only the meaning of its identifier. Its minimum product version is V_3_4_94.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MoIdentificationSuccessAction extends BaseAction {

    public MoIdentificationSuccessAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_MO_IDENTIFICATION_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_94;
    }

    /**
     * The body is empty so that decode, which also reads nothing, stays aligned with it on the
     * stream.
     */
    @Override
    public void encode(DataOutputStream output) throws IOException {
        // intentionally left empty
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // intentionally left empty
    }

}
