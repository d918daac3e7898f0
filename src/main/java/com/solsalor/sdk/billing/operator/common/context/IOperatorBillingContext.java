package com.solsalor.sdk.billing.operator.common.context;

/**
 * What the purchase screens show about the purchase; PreparePurchaseState fills it.
 */
public interface IOperatorBillingContext {

    void setApplicationName(String applicationName);

    void setHttpPurchase(boolean httpPurchase);

    void setItemTitle(String itemTitle);

    void setItemPrice(String itemPrice);

    /**
     * The number of SMS that an SMS purchase sends; 0 for HTTP.
     */
    void setDestinationCount(int destinationCount);

    void setPublisherName(String publisherName);
}
