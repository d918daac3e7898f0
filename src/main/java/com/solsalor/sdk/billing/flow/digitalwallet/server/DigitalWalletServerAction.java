/*
 * Base for digital-wallet server actions that fixes the stream prefix: the sdk name, then the
 * properties map, then the subclass fields from encodeChild/decodeChild. encode and decode are
 * final, so subclasses cannot change the order of the shared prefix.
 */
package com.solsalor.sdk.billing.flow.digitalwallet.server;

import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

abstract class DigitalWalletServerAction extends ServerAction {
    public String sdk;
    /**
     * Final, so decode fills this map in place; callers add entries to it rather than replacing
     * it.
     */
    public final TranscodableHashMap properties = new TranscodableHashMap();

    @Override
    public final void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(sdk);
        properties.encode(dataOutputStream);
        encodeChild(dataOutputStream);
    }

    @Override
    public final void decode(DataInputStream dataInputStream) throws IOException {
        sdk = dataInputStream.readUTF();
        properties.decode(dataInputStream);
        decodeChild(dataInputStream);
    }

    protected abstract void decodeChild(DataInputStream dataInputStream) throws IOException;
    protected abstract void encodeChild(DataOutputStream dataOutputStream) throws IOException;
}
