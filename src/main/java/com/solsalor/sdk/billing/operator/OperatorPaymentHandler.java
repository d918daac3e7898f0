/*
 * Runs operator billing purchases through OperatorActivity. createRequest builds an
 * OperatorPurchaseRequest from the store, item type and payload. startOperatorActivity attaches a
 * skin to the current purchase flow context and launches the activity under REQUEST_CODE.
 * processPurchaseResult turns the returned intent into a Purchase taken from the billing cache, or
 * throws a BillingServiceProviderException. The clientContext and billingContext fields it reads
 * must be set before a flow begins.
 */
package com.solsalor.sdk.billing.operator;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.sunshine.ui.MemoryBackedSkin;
import com.solsalor.sdk.billing.operator.common.request.OperatorErrorMapper;
import com.solsalor.sdk.billing.operator.common.request.OperatorPaymentResponse;
import com.solsalor.sdk.billing.operator.common.request.OperatorPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.skin.OperatorSkinContext;
import com.solsalor.sdk.billing.operator.common.ui.OperatorActivity;
import com.solsalor.sdk.billing.spi.impl.OperatorActivityFlowBase;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.sunshine.ui.Skin;
import com.solsalor.util.LogTag;

import java.util.Map;

class OperatorPaymentHandler extends OperatorActivityFlowBase {

    private static final String TAG = LogTag.SDK.getTag(OperatorPaymentHandler.class);

    /**
     * Given both to getRequestCode and to startActivityForResult, so the result can be matched
     * back to this flow.
     */
    private static final int REQUEST_CODE = 1003;

    public OperatorPurchaseRequest createPurchaseRequest(String store, ItemType itemType, String payload,
            Map purchaseRequestExtra) {
        return new OperatorPurchaseRequest(store, itemType, payload);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Success needs both a result code of 0 and the purchase key being present in the cached
     * purchases for that item type. Otherwise the error is mapped from the result code. For
     * example, code 0 with no cached purchase still throws, with the error that toBillingError(0)
     * gives.
     */
    @Override
    public Purchase processPurchaseResult(Intent purchaseResultIntent)
            throws BillingServiceProviderException {
        Log.d(getClass().getSimpleName(), "processPurchaseResult: " + purchaseResultIntent);

        OperatorPaymentResponse paymentResponse = OperatorPaymentResponse.fromIntent(purchaseResultIntent);
        if (paymentResponse.getResultCode() == 0) {
            // get purchase sent from server
            Purchase purchase = billingContext.getCache().getPurchases(paymentResponse.getItemType())
                    .get(paymentResponse.getPurchaseKey());
            // fail unless the purchase is known to the server
            if (purchase != null) {
                return purchase;
            }
        }

        // failed
        BillingError bError = OperatorErrorMapper.toBillingError(paymentResponse.getResultCode());
        throw new BillingServiceProviderException(bError);
    }

    @Override
    public void startOperatorActivity(Activity activity, Parcelable parcelable) {
        // The parcelable must be the OperatorPurchaseRequest made by createRequest; any other type
        // fails the cast with ClassCastException.
        startOperatorActivity(activity, (OperatorPurchaseRequest) parcelable);
    }

    /**
     * The skin is attached before the intent is sent, so the flow context already holds it when
     * the activity starts.
     */
    public void startOperatorActivity(final Activity parent, OperatorPurchaseRequest request) {
        // set the master skin context
        attachMasterSkin();

        Intent intent = new Intent(parent, OperatorActivity.class);
        intent.putExtra(OperatorActivity.EXTRA_PURCHASE_REQUEST, request);
        // The result comes back to the parent activity's onActivityResult with REQUEST_CODE.
        parent.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public Parcelable createRequest(String store, ItemType itemType, String payload, Map purchaseRequestExtra) {
        return createPurchaseRequest(store, itemType, payload, purchaseRequestExtra);
    }

    /**
     * Session attribute name under which the master skin is looked up.
     */
    private static final String MASTER_SKIN_KEY = "masterSkin";

    /**
     * When the session has no master skin, one is built from the client's memory. getContext is
     * called without a catch, so any exception it throws reaches startOperatorActivity and the
     * activity is not launched.
     */
    private void attachMasterSkin() {
        // first retrieve the skin from the master session
        Skin skin = (Skin) clientContext.getSession().getAttribute(MASTER_SKIN_KEY);
        if (skin == null) {
            Log.e(TAG, "master skin not set in session");
            skin = new MemoryBackedSkin(clientContext.getMemory(), clientContext);
        }

        // wrap master skin to operator skin
        OperatorSkinContext operatorSkinContext = new OperatorSkinContext(skin);

        // attach the skin to purchase flow context
        PurchaseFlowContext purchaseFlowContext = billingContext.getPurchaseFlowContextManager().getContext();
        purchaseFlowContext.setSkinContext(operatorSkinContext);
    }
}
