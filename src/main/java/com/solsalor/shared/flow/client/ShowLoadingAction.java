/*
 * Payload-free action identified by IId.ACTION_SHOW_LOADING with minimum version FIRST; encode and
 * decode are both empty, so it adds nothing of its own to the stream.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShowLoadingAction extends BaseAction {

    @Override
    public final Integer getId() {
        return IId.ACTION_SHOW_LOADING;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
    }
}
