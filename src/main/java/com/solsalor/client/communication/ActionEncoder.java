/*
 * Serializes outgoing actions into one byte array: a count, then for each action its 4-byte id and
 * the bytes its own encode writes. Each action is encoded into a separate buffer, and the buffers
 * are appended in list order.
 */
package com.solsalor.client.communication;

import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.IServerAction;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ActionEncoder {
	
    private final static String TAG = "FlexionACS-" + ActionEncoder.class.getSimpleName();

    public byte[] encode(List<IServerAction> serverActions) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final int serverActionsSize = serverActions.size();

        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the count takes a single
        // byte; three actions give 0x03.
        baos.write(serverActionsSize);

        for (IAction action : serverActions) {
            byte[] encodedAction = encode(action);
            baos.write(encodedAction);
        }

        final byte[] encodedActions = baos.toByteArray();
        return encodedActions;
    }

    private byte[] encode(final IAction serverAction) throws IOException {
    	final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        final DataOutputStream bufferDataOutputStream = new DataOutputStream(bufferStream);
        bufferDataOutputStream.writeInt(serverAction.getId());
        serverAction.encode(bufferDataOutputStream);
        // Pushes anything the DataOutputStream still holds into the buffer before its bytes are
        // copied out.
        bufferDataOutputStream.flush();
        return bufferStream.toByteArray();
    }

}
