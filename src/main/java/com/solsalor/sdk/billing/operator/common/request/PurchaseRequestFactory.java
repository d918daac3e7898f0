package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.operator.PurchaseMethod;
import com.solsalor.sdk.billing.spi.impl.IPurchaseFlowContext;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.core.IMemory;

import java.util.Map;

/**
 * Builds the purchase request from what PreparePurchaseFlowExecutor put in the purchase flow
 * context: the purchase method, keywords, shortcodes, child challenge settings and ticket.
 */
public class PurchaseRequestFactory {

    private final IPurchaseFlowContext purchaseFlowContext;
    private final String developerPayload;

    public PurchaseRequestFactory(IMemory memory, PurchaseItem purchaseItem, IPurchaseFlowContext purchaseFlowContext,
            String developerPayload) {
        this.purchaseFlowContext = purchaseFlowContext;
        this.developerPayload = developerPayload;
    }

    public PurchaseRequest create() {
        Map data = purchaseFlowContext.getData();
        boolean childChallengeEnabled = ((Boolean) data.get("childChallengeEnabled")).booleanValue();
        int purchasesPerChildChallenge = ((Integer) data.get("purchasesPerChildChallenge")).intValue();

        if (PurchaseMethod.SMS.name().equals(data.get("purchaseMethod"))) {
            return new SmsPurchaseRequest(purchaseFlowContext.getItemId(), purchaseFlowContext.getItemType(),
                    developerPayload, childChallengeEnabled, purchasesPerChildChallenge, (String[]) data.get("keywords"),
                    (String[]) data.get("shortcodes"), ((PurchaseFlowContext) purchaseFlowContext).getTicketId());
        }
        return new HttpPurchaseRequest(purchaseFlowContext.getItemId(), purchaseFlowContext.getItemType(),
                developerPayload, childChallengeEnabled, purchasesPerChildChallenge);
    }
}
