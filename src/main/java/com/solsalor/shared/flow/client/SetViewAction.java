/*
 * Puts one view into one view container, and is the per-container action that SetScreenAction's
 * legacy path emits. Its two ints travel as a pair in the stream or as viewContainerId and viewId
 * parameters.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class SetViewAction extends BaseAction {

    public Integer viewContainerId;
    public Integer viewId;

    @Override
    public final Integer getId() {
        return IId.ACTION_SET_VIEW;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        // Minimum is FIRST, unlike the combined SetScreenAction, which needs V_3_2_0.
        return ProductVersion.FIRST;
    }

    public SetViewAction() {
    }

    public SetViewAction(Integer viewContainerId, Integer viewId) {
        this.viewContainerId = viewContainerId;
        this.viewId = viewId;
    }

    /**
     * Both keys must hold numbers, as constructLegacyURL writes them; otherwise Integer.valueOf
     * throws NumberFormatException.
     */
    public SetViewAction(Map<String, String> actionParameters) {
        viewContainerId = Integer.valueOf(actionParameters.get("viewContainerId"));
        viewId = Integer.valueOf(actionParameters.get("viewId"));
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // Container first, then view, the same order decode reads; a null field fails when
        // unboxed.
        dataOutputStream.writeInt(viewContainerId);
        dataOutputStream.writeInt(viewId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        viewContainerId = dataInputStream.readInt();
        viewId = dataInputStream.readInt();
    }

}
