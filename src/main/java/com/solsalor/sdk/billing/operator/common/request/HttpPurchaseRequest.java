package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.shared.spi.billing.ItemType;

/**
 * A purchase that the server charges through the operator (PurchaseAction).
 */
public class HttpPurchaseRequest extends PurchaseRequest {

    public HttpPurchaseRequest(String itemId, ItemType itemType, String developerPayload,
            boolean childChallengeEnabled, int purchasesPerChildChallenge) {
        super(itemId, itemType, developerPayload, childChallengeEnabled, purchasesPerChildChallenge);
    }
}
