package com.solsalor.sdk.billing.operator.common.request;

import android.content.Intent;

import com.solsalor.shared.spi.billing.ItemType;

/**
 * The outcome of an operator purchase flow, carried from OperatorActivity back to the payment
 * handler in the result intent. Result codes: 0 purchased, 8 pending, others from
 * {@link OperatorErrorMapper}.
 */
public class OperatorPaymentResponse {

    private static final String EXTRA_RESULT_CODE = "operatorPaymentResultCode";
    private static final String EXTRA_ITEM_ID = "operatorPaymentItemId";
    private static final String EXTRA_ITEM_TYPE = "operatorPaymentItemType";

    private final int resultCode;
    private final String itemId;
    private final ItemType itemType;

    public OperatorPaymentResponse(int resultCode, String itemId, ItemType itemType) {
        this.resultCode = resultCode;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    public static OperatorPaymentResponse fromIntent(Intent intent) {
        return new OperatorPaymentResponse(intent.getIntExtra(EXTRA_RESULT_CODE, OperatorErrorMapper.ERROR),
                intent.getStringExtra(EXTRA_ITEM_ID), (ItemType) intent.getSerializableExtra(EXTRA_ITEM_TYPE));
    }

    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_ITEM_TYPE, itemType);
    }

    public int getResultCode() {
        return resultCode;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * The key of the purchase in the billing cache: the purchase cache holds one purchase per item.
     */
    public String getPurchaseKey() {
        return itemId;
    }
}
