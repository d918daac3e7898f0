package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Action used to remove all visual data cached on the remote device
 */
public class ClearUiCacheAction extends BaseAction {

    public ClearUiCacheAction() {
        // empty constructor needed for transcoding
    }

    @Override
    public Integer getId() {
        return IId.ACTION_CLEAR_UI_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    /**
     * With nothing touching the stream, no IOException is declared; encode and decode must stay a
     * matched empty pair.
     */
    @Override
    public void encode(final DataOutputStream stream) {
        // Required, but nothing to encode
    }

    @Override
    public void decode(final DataInputStream stream) {
        // Required, but nothing to decode
    }
}
