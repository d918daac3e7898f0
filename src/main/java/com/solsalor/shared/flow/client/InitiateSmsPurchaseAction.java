/*
 * Carries one string, the name of the chosen subscription action, written and read as a single
 * modified UTF-8 value.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Initiate an SMS purchase of the selected subscription choice.
 */
public class InitiateSmsPurchaseAction extends BaseAction {

    // Required parameters

    // Name of action within screen
    public String subscriptionChoiceAction;

    @Override
    public Integer getId() {
        return IId.ACTION_INITIATE_SMS_PURCHASE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // The class has only the default constructor, so subscriptionChoiceAction must be assigned
        // before encoding, or writeUTF throws NullPointerException.
        stream.writeUTF(subscriptionChoiceAction);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        subscriptionChoiceAction = stream.readUTF();
    }
}
