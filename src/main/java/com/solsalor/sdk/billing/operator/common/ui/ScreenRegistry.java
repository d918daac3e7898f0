package com.solsalor.sdk.billing.operator.common.ui;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers of the operator billing purchase flow. Each id equals the key that
 * DefaultClientModuleService registers the screen under, "purchseDetails" included.
 */
public enum ScreenRegistry implements ScreenIdentifier {

    CHILD_CHALLENGE("childChallenge"),
    CHILD_CHALLENGE_FAILURE("childChallengeFailure"),
    CHILD_CAHLLENGE_SUCCESS("childChallengeSuccess"),
    TERMS("terms"),
    PROGRESS_DIALOG("progressDialog"),
    PURCHASE_DETAILS("purchseDetails"),
    PURCHASE_CONFIRMATION("purchaseConfirmation");

    private static final String MODULE_NAME = "operator-billing-purchaseflow";

    private final String id;

    private ScreenRegistry(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getModule() {
        return MODULE_NAME;
    }
}
