/*
 * Carries a push registration: the push service id, the registration id and an int offset,
 * serialized after the base identify action fields. Servers use it only from product version 3.4.9
 * on.
 */
package com.solsalor.sdk.push;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.BaseIdentifyAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Push registration action, supported from product version 3.4.9.
 */
public class PushRegistrationAction extends BaseIdentifyAction {

    public static final String PUSH_SERVICE_ID = "pushServiceId";
    public static final String PUSH_REGISTRATION_ID = "pushRegistrationId";

    public String pushServiceId;
    public String pushRegistrationId;
    public int offset;

    @Override
    public Integer getId() {
        return IId.ACTION_PUSH_REGISTRATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_9;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // The encode and decode steps must keep the same field order, base fields first, or
        // decoding shifts every later value.
        super.encode(dataOutputStream);
        // writeUTF throws NullPointerException for a null string, so both ids must be set before
        // encoding.
        dataOutputStream.writeUTF(pushServiceId);
        dataOutputStream.writeUTF(pushRegistrationId);
        dataOutputStream.writeInt(offset);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);
        this.pushServiceId = dataInputStream.readUTF();
        this.pushRegistrationId = dataInputStream.readUTF();
        this.offset = dataInputStream.readInt();
    }

}
