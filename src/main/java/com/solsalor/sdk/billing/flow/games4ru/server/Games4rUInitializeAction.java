/*
 * Deprecated server action with an empty payload. Only its id and minimum product version set it
 * apart, so encode and decode touch no bytes.
 */
package com.solsalor.sdk.billing.flow.games4ru.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class Games4rUInitializeAction extends ServerAction {
    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {

    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

    }

    @Override
    public Integer getId() {
        return IId.ACTION_GAMES4RU_INITIALIZE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_81;
    }
}
