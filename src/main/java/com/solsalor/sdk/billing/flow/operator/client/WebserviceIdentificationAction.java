/*
 * Client action that carries a single webservice URL string. encode writes it with writeUTF and
 * decode reads it with readUTF, so webserviceUrl must be non-null before encoding. Its minimum
 * product version is V_3_4_93.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WebserviceIdentificationAction extends BaseAction {

    public String webserviceUrl;

    public WebserviceIdentificationAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_WEBSERVICE_IDENTIFICATION_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_93;
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        // writeUTF rejects null with NullPointerException, and rejects strings whose modified
        // UTF-8 form is longer than 65535 bytes.
        output.writeUTF(webserviceUrl);
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        webserviceUrl = input.readUTF();
    }

}
