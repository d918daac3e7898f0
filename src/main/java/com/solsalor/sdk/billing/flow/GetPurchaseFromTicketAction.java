/*
 * Carries one in-app item ticket id as a server action. encode writes inAppItemTicketId as a
 * single big-endian four-byte int, and decode reads it back, so the whole payload is four bytes.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetPurchaseFromTicketAction extends ServerAction {

    /**
     * Zero until a caller or decode sets it; encode checks no range and sends whatever value is
     * present.
     */
    public int inAppItemTicketId;

    @Override
    public Integer getId() {
        return IId.ACTION_GET_PURCHASE_FROM_TICKET_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(inAppItemTicketId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        inAppItemTicketId = dataInputStream.readInt();
    }
}
