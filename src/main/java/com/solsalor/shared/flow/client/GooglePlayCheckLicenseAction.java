package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This action queries the currently installed client application's license against Google Play Store.
 */
public class GooglePlayCheckLicenseAction extends BaseAction {

    @Override
    public Integer getId() {
        return IId.ACTION_GOOGLE_PLAY_CHECK_LICENSE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_1_0;
    }

    /**
     * No parameters in either direction, declared from V_3_1_0; encode and decode must both stay
     * empty to keep the stream aligned.
     */
    @Override
    public void encode(final DataOutputStream stream) {    
        // No parameters
    }

    @Override
    public void decode(final DataInputStream stream) {    
        // No parameters
    }
}
