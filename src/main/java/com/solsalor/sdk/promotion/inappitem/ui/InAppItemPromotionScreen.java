/*
 * Lists the screens of the in-app item promotion module. Each screen pairs its id with the shared
 * module name, which lets screens find and register their view.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import com.solsalor.client.sunshine.ui.ScreenIdentifier;

/**
 * Screen identifiers for the In-App Item Promotion module.
 */
public enum InAppItemPromotionScreen implements ScreenIdentifier {

    FREE_GIFT("freeGift"),
    CUSTOMIZED_FREE_GIFT("customizedFreeGift");

    private static final String MODULE_NAME = "inappitem-promotion";

    private String id;

    private InAppItemPromotionScreen(String id) {
        this.id = id;
    }

    public static InAppItemPromotionScreen parse(String id) {
        // Matches the constant name such as FREE_GIFT, not the id freeGift, and throws
        // IllegalArgumentException for an unknown name.
        return InAppItemPromotionScreen.valueOf(InAppItemPromotionScreen.class, id);
    }

    public static InAppItemPromotionScreen[] getAll() {
        return InAppItemPromotionScreen.values().clone();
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
