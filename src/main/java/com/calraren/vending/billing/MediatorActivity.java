package com.calraren.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calraren.vending.billing.googleplay.ErrorConverter;
import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase screen of the In-app Billing v3 interface (InAppBillingService.getBuyIntent): runs
 * the billing SDK's purchase flow for the product in its extras and returns the result as the game
 * reads it, RESPONSE_CODE and, for a purchase, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. It
 * shows nothing of its own.
 */
public class MediatorActivity extends Activity {
    private static final String LOG_TAG = "FlexionMed-Activity";
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final String EXTRA_PRODUCT_ID = "productId";
    private static final String EXTRA_ITEM_TYPE = "itemType";
    private static final String EXTRA_EXTRA_DATA = "extraData";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final int RESULT_OK_CODE = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ERROR = 6;
    private static final int PURCHASE_STATE_PURCHASED = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        final String productId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        Log.d(LOG_TAG, "Purchase of " + productId + " for " + packageName);
        // Left before the flow answers, as by Back, the screen answers cancelled.
        setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED));

        Flexion.createBillingService(getApplicationContext()).launchPurchaseFlow(this, productId,
                ItemType.valueOf(intent.getStringExtra(EXTRA_ITEM_TYPE)), intent.getStringExtra(EXTRA_EXTRA_DATA),
                new OnPurchaseFinishedCallback() {

                    @Override
                    public void onSuccess(final Purchase purchase) {
                        Log.d(LOG_TAG, "Purchase succeeded: " + purchase);
                        try {
                            final IBillingContext billingContext = InAppBillingService.createBillingContext(getApplicationContext());
                            final String data = toPurchaseData(billingContext, packageName, purchase);
                            finishWith(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, RESULT_OK_CODE)
                                    .putExtra(INAPP_PURCHASE_DATA, data)
                                    .putExtra(INAPP_DATA_SIGNATURE, InAppBillingService.resignDataWithSignatureService(billingContext, data)));
                        } catch (final JSONException e) {
                            Log.e(LOG_TAG, "Could not write the purchase data", e);
                            finishWith(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, RESULT_ERROR));
                        }
                    }

                    @Override
                    public void onPending(final Purchase purchase) {
                        // In-app billing v3 knows no pending purchase: this one is not bought yet.
                        Log.d(LOG_TAG, "Purchase pending: " + purchase);
                        finishWith(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, RESULT_ERROR));
                    }

                    @Override
                    public void onUserCanceled() {
                        Log.d(LOG_TAG, "Purchase cancelled");
                        finishWith(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED));
                    }

                    @Override
                    public void onError(final BillingError error) {
                        Log.d(LOG_TAG, "Purchase failed: " + error.getResponseType() + " " + error.getDescription());
                        finishWith(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, ErrorConverter.toGooglePlayIABError(error)));
                    }
                });
    }

    /**
     * The purchase as getPurchases lists it.
     */
    private static String toPurchaseData(final IBillingContext billingContext, final String packageName, final Purchase purchase) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("orderId", InAppBillingService.fixEmptyOrderId(purchase));
        json.put("packageName", packageName);
        json.put("productId", purchase.getItemId());
        json.put("purchaseTime", (purchase.getPurchaseTime() == null) ? new Date().getTime() : purchase.getPurchaseTime().getTime());
        json.put("purchaseState", PURCHASE_STATE_PURCHASED);
        json.put("purchaseToken", purchase.getToken());
        if (InAppBillingService.isSignatureServiceSwitchedOn(billingContext)) {
            json.put("signedByFlexion", "true");
        }
        json.put("developerPayload", purchase.getDeveloperPayload());
        return json.toString();
    }

    // The flow answers from its own thread, once; a later answer finds the activity finishing.
    private void finishWith(final int resultCode, final Intent data) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(resultCode, data);
                    finish();
                }
            }
        });
    }
}
