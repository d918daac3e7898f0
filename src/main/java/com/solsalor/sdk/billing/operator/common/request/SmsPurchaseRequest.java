package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.shared.spi.billing.ItemType;

/**
 * A purchase paid by premium SMS: keywords[i] goes to destinations[i], with the purchase ticket.
 */
public class SmsPurchaseRequest extends PurchaseRequest {

    private final String[] keywords;
    private final String[] destinations;
    private final Integer purchaseTicketId;

    public SmsPurchaseRequest(String itemId, ItemType itemType, String developerPayload,
            boolean childChallengeEnabled, int purchasesPerChildChallenge, String[] keywords,
            String[] destinations, Integer purchaseTicketId) {
        super(itemId, itemType, developerPayload, childChallengeEnabled, purchasesPerChildChallenge);
        this.keywords = keywords;
        this.destinations = destinations;
        this.purchaseTicketId = purchaseTicketId;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public String[] getDestinations() {
        return destinations;
    }

    public Integer getPurchaseTicketId() {
        return purchaseTicketId;
    }
}
