package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.shared.spi.billing.ItemType;

/**
 * A purchase prepared by the server: it is paid by SMS or over HTTP, and says whether the child
 * challenge comes first.
 */
public abstract class PurchaseRequest extends OperatorPurchaseRequest {

    private final boolean childChallengeEnabled;
    private final int purchasesPerChildChallenge;

    PurchaseRequest(String itemId, ItemType itemType, String developerPayload, boolean childChallengeEnabled,
            int purchasesPerChildChallenge) {
        super(itemId, itemType, developerPayload);
        this.childChallengeEnabled = childChallengeEnabled;
        this.purchasesPerChildChallenge = purchasesPerChildChallenge;
    }

    public boolean isChildChallengeEnabled() {
        return childChallengeEnabled;
    }

    public int getPurchasesPerChildChallenge() {
        return purchasesPerChildChallenge;
    }
}
