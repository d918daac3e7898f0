/*
 * Carries a PIN code string, taken from the pinCode parameter, written with writeUTF and read back
 * with readUTF.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class UnlockWithPinAction extends BaseAction {
    public String pinCode;

    @Override
    public Integer getId() {
        return IId.ACTION_UNLOCK_WITH_PIN;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    public UnlockWithPinAction() {
    }

    public UnlockWithPinAction(Map<String, String> arguments) {
        // A missing key leaves pinCode null, and encode then throws NullPointerException in
        // writeUTF.
        pinCode = arguments.get("pinCode");
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // writeUTF writes a two-byte length first, so the encoded PIN must fit in 65535 bytes.
        dataOutputStream.writeUTF(pinCode);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        pinCode = dataInputStream.readUTF();
    }
}
