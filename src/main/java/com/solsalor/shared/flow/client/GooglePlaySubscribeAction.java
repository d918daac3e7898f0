/*
 * Carries the three values used to start a subscription purchase: an action name, a billing type
 * and a subscription choice id. encode writes them as two modified UTF-8 strings and one int, in
 * that order, and decode reads them back in the same order, so the field order in the two methods
 * must match.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This action takes care of purchasing subscriptions through Google Play.
 */
public class GooglePlaySubscribeAction extends BaseAction {

    // Parameters

    // Required

    // Name of action within screen
    public String actionName;
    // Billing type
    public String billingType;
    // Id of grouped choices
    public Integer subscriptionChoiceId;

    @Override
    public final Integer getId() {
        return IId.ACTION_GOOGLE_PLAY_SUBSCRIBE;
    }

    public GooglePlaySubscribeAction() {
    }

    public GooglePlaySubscribeAction(final String actionName, final String billingType, final Integer subscriptionChoiceId) {
        this.actionName = actionName;
        this.billingType = billingType;
        this.subscriptionChoiceId = subscriptionChoiceId;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_1_0;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // All three fields must be set before encoding, because writeUTF rejects null strings and
        // unboxing a null subscriptionChoiceId for writeInt throws NullPointerException.
        stream.writeUTF(actionName);
        stream.writeUTF(billingType);
        stream.writeInt(subscriptionChoiceId);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        actionName = stream.readUTF();
        billingType = stream.readUTF();
        subscriptionChoiceId = stream.readInt();
    }

}
