/*
 * Holds one signed purchase as three strings, a product id, the purchase data and its signature,
 * and moves them over Data streams with writeUTF and readUTF in that fixed order. equals and
 * hashCode compare all three fields null-safely, so equal purchases collapse into one entry in
 * hash-based collections.
 */
package com.solsalor.shared.flow.server.googleplay;

import com.solsalor.shared.ITranscodable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GooglePlayPurchase implements ITranscodable {

    public String productId;
    public String purchaseData;
    public String signature;

    /**
     * Needed by decode, which fills the fields after construction.
     */
    public GooglePlayPurchase() {

    }

    public GooglePlayPurchase(String productId, String purchaseData, String signature) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // writeUTF rejects null and strings over 65535 encoded bytes, so all three fields must be
        // set before encoding.
        dataOutputStream.writeUTF(productId);
        dataOutputStream.writeUTF(purchaseData);
        dataOutputStream.writeUTF(signature);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        productId = dataInputStream.readUTF();
        purchaseData = dataInputStream.readUTF();
        signature = dataInputStream.readUTF();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GooglePlayPurchase that = (GooglePlayPurchase) o;

        if (productId != null ? !productId.equals(that.productId) : that.productId != null) return false;
        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null) return false;
        return !(signature != null ? !signature.equals(that.signature) : that.signature != null);
    }

    @Override
    public int hashCode() {
        // Folds the field hashes with multiplier 31 and 0 for null; for example, all three fields
        // null gives 0.
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (purchaseData != null ? purchaseData.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }
}
