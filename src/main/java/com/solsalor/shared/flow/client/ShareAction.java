/*
 * Action with no payload: the map constructor, encode and decode do nothing, so it is described
 * only by its id and its V_3_2_0 minimum version.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class ShareAction extends BaseAction {

    @Override
    public final Integer getId() {
        return 0;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_2_0;
    }

    public ShareAction() {
    }

    /**
     * Ignores the parameters, since no field exists to fill.
     */
    public ShareAction(Map<String, String> actionParameters) {
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
    }

}
