/*
 * Declares an action with no parameters of its own: encode and decode neither write nor read
 * anything, so the action adds no bytes to the stream.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClosePremiumWrapperAction extends BaseAction {

    public ClosePremiumWrapperAction() {
        // empty constructor needed for transcoding
    }

    // Required

    @Override
    public void encode(final DataOutputStream dataOutputStream) throws IOException {
        // No parameters
    }

    /**
     * Must stay empty to match encode, because reading any bytes here would consume data that
     * belongs to whatever follows in the stream.
     */
    @Override
    public void decode(final DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // No parameters
    }

    @Override
    public Integer getId() {
        return IId.ACTION_CLOSE_PREMIUM_WRAPPER;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_81;
    }
}
