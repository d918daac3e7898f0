/*
 * Wraps the token, purchase data and signature of a StorePurchase so they can be written to and
 * read from Data streams, and converts back with asStorePurchase. The wrapping constructor and
 * asStorePurchase copy the same three values in the same order, and equals and hashCode compare
 * all three with null-safe checks.
 */
package com.solsalor.shared.flow.server.store;

import com.solsalor.shared.ITranscodable;
import com.solsalor.shared.spi.billing.storeservice.StorePurchase;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TranscodableStorePurchase implements ITranscodable {

    public String purchaseToken;
    public String purchaseData;
    public String signature;

    /**
     * Used before decode, which assigns all three fields from the stream.
     */
    public TranscodableStorePurchase() {
    }

    public TranscodableStorePurchase(StorePurchase storePurchase) {
        this.purchaseToken = storePurchase.getPurchaseToken();
        this.purchaseData = storePurchase.getPurchaseData();
        this.signature = storePurchase.getSignature();
    }

    public StorePurchase asStorePurchase() {
        return new StorePurchase(purchaseToken, purchaseData, signature);
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // Token and signature pass through coerceToEmptyIfNull before writeUTF, while purchaseData
        // is written directly and therefore must be non-null; decode reads the three strings back
        // in this order.
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(purchaseToken));
        dataOutputStream.writeUTF(purchaseData);
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(signature));
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        purchaseToken = dataInputStream.readUTF();
        purchaseData = dataInputStream.readUTF();
        signature = dataInputStream.readUTF();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TranscodableStorePurchase that = (TranscodableStorePurchase) o;

        if (purchaseToken != null ? !purchaseToken.equals(that.purchaseToken) : that.purchaseToken != null)
            return false;
        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null)
            return false;
        return !(signature != null ? !signature.equals(that.signature) : that.signature != null);
    }

    @Override
    public int hashCode() {
        // Combines field hashes with multiplier 31, treating null as 0, over the same fields that
        // equals compares.
        int result = purchaseToken != null ? purchaseToken.hashCode() : 0;
        result = 31 * result + (purchaseData != null ? purchaseData.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }
}
