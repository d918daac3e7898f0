/*
 * Client action that returns the parameters needed to run an operator purchase: a ticket id, a
 * partner id, the purchase method, keyword and shortcode lists, child-challenge settings, and the
 * application and publisher names. encode writes these fields in a fixed order and decode reads
 * them back in the same order. Each list is written as an int count followed by that many strings.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.sdk.billing.flow.operator.PurchaseMethod;
import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreparePurchaseFlowSuccessAction extends BaseAction {

    public int            inAppItemTicketId;
    public String         paymentPartnerId;
    public PurchaseMethod purchaseMethod;
    public String[]       keywords;
    public String[]       shortcodes;
    public boolean        childChallengeEnabled;
    public int            purchasesPerChildChallenge;
    public String         applicationName;
    public String         publisherName;

    public PreparePurchaseFlowSuccessAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_PREPARE_PURCHASE_FLOW_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        // The field order here must match decode exactly, because the stream holds no field tags.
        output.writeInt(inAppItemTicketId);
        output.writeUTF(paymentPartnerId);
        // The enum is sent by constant name, so renaming a PurchaseMethod constant breaks decoding
        // of older data. A null purchaseMethod throws NullPointerException here.
        output.writeUTF(purchaseMethod.name());

        // keywords and shortcodes must be non-null, because their length is read first; an empty
        // array writes a count of 0 and no strings.
        output.writeInt(keywords.length);
        for (String keyword : keywords) {
            output.writeUTF(keyword);
        }

        output.writeInt(shortcodes.length);
        for (String shortcode : shortcodes) {
            output.writeUTF(shortcode);
        }

        output.writeBoolean(childChallengeEnabled);

        output.writeInt(purchasesPerChildChallenge);
        
        output.writeUTF(applicationName);
        output.writeUTF(publisherName);
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        inAppItemTicketId = input.readInt();
        paymentPartnerId = input.readUTF();
        // valueOf throws IllegalArgumentException when the name is not a PurchaseMethod constant.
        purchaseMethod = PurchaseMethod.valueOf(input.readUTF());

        keywords = readStringArray(input);

        shortcodes = readStringArray(input);

        childChallengeEnabled = input.readBoolean();
        purchasesPerChildChallenge = input.readInt();
        applicationName = input.readUTF();
        publisherName = input.readUTF();
    }

    /**
     * Reads a count and then that many strings. A negative count is rejected with IOException. A
     * count of 0 gives an empty array. If the stream ends before all the strings are read, readUTF
     * throws EOFException.
     */
    private static String[] readStringArray(DataInputStream input) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            throw new IOException("Invalid array length: " + length);
        }
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < length; ++i) {
            values.add(input.readUTF());
        }
        return values.toArray(new String[values.size()]);
    }

}
