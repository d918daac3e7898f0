/*
 * Server action with no payload: encode writes nothing and decode reads nothing. It reports its
 * own identifier and a minimum product version of V_3_4_98. The class is marked deprecated, so
 * callers are warned at compile time when they use it.
 */
package com.solsalor.sdk.billing.flow.o2subsclub.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class O2SubsClubInitializeAction extends ServerAction {

    public O2SubsClubInitializeAction() {

    }

    @Override
    public Integer getId() {
        return IId.ACTION_O2_SUBS_CLUB_INITIALIZE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_98;
    }

    /**
     * Nothing is written, so the encoded form of this action adds no bytes to the output stream.
     */
    @Override
    public void encode(DataOutputStream output) throws IOException {
        // Intentionally left empty
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Intentionally left empty
    }

}
