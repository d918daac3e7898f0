/*
 * Signals a successful promotion purchase as an action with no payload. encode and decode write
 * and read nothing, so only the action id and minimum product version identify it.
 */
package com.solsalor.sdk.billing.flow.promotion.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PromotionPurchaseSuccessAction extends BaseAction {

    public PromotionPurchaseSuccessAction() {
    }

    /**
     * Nothing is written, so decode must likewise read nothing to keep the stream aligned.
     */
    @Override
    public void encode(DataOutputStream out) throws IOException {
    }

    @Override
    public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_PROMOTION_PURCHASE_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_85;
    }

}
