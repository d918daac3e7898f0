package com.solsalor.sdk.billing.promotion.inappitem.screen;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers of the promotion purchase module.
 */
public enum InAppItemPurchaseScreen implements ScreenIdentifier {

    PROGRESS_DIALOG("progressDialog"),
    PURCHASE_SUCCESS("purchaseSuccess"),
    CUSTOMIZED_PURCHASE_SUCCESS("customizedPurchaseSuccess");

    private static final String MODULE_NAME = "inappitem-promotion-purchaseflow";

    private final String id;

    private InAppItemPurchaseScreen(String id) {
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
