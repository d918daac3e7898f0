/*
 * Client action that carries a single identification URL string. encode and decode pass it through
 * writeUTF and readUTF, so identificationUrl must be non-null before encoding. Its minimum product
 * version is V_3_4_75.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProxyIdentificationAction extends BaseAction {

    public String identificationUrl;

    public ProxyIdentificationAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_PROXY_IDENTIFICATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    /**
     * writeUTF throws NullPointerException on a null URL and UTFDataFormatException when the
     * encoded form exceeds 65535 bytes.
     */
    @Override
    public void encode(DataOutputStream output) throws IOException {
        output.writeUTF(identificationUrl);
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        identificationUrl = input.readUTF();
    }

}
