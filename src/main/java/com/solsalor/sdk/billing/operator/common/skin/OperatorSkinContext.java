package com.solsalor.sdk.billing.operator.common.skin;

import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * The master skin wrapped for one operator purchase flow. The purchase flow context hands it out
 * as its operator billing context (PreparePurchaseState fills it) and as its UI context (the
 * screens read it).
 */
public class OperatorSkinContext extends PurchaseUiContext {

    public OperatorSkinContext(Skin masterSkin) {
        super(masterSkin);
    }
}
