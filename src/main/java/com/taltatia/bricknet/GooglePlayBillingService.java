/*
 * Bridges native game code to the Play in-app billing service through a bound AIDL connection,
 * held in one static instance that Initialise creates after setActivity has supplied the Activity.
 * Price lookups are queued by QueueGetDisplayCost and grouped by GetDisplayCosts into batches of
 * at most 15. Each batch is fetched on a worker thread, and every SKU in it is answered through
 * GotDisplayCost, with an empty string on failure, before the next batch starts. A purchase sets a
 * single pending flag, then either answers at once from owned items or launches the buy flow,
 * whose result arrives through onActivityResult. PurchaseResult clears the flag and forwards the
 * result to native code while holding the shared native lock.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.calraren.vending.billing.IInAppBillingService;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.taltatia.mortar.NativeGameLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingService {
    private static final String TAG = GooglePlayBillingService.class.getName();

    /**
     * Used to bind the service, read the package name and launch the buy flow; it must be set
     * before Initialise, or the constructor returns without binding.
     */
    private static Activity s_activity;
    /**
     * Created by Initialise; most static entry points return early while it is null.
     */
    private static GooglePlayBillingService s_instance = null;

    /**
     * Set when the service connects and cleared on disconnect, so it stays null until the
     * asynchronous bind completes; InitiatePurchase refuses to start while it is null.
     */
    private IInAppBillingService m_service;
    private ServiceConnection m_serviceConnection;
    /**
     * True from InitiatePurchase until PurchaseResult delivers one result, so at most one purchase
     * is pending at a time.
     */
    private boolean m_waitingForCallback = false;
    /**
     * SKU of the last purchase started; onActivityResult and onStop use it as the SKU to report
     * when nothing better is known.
     */
    private static String s_skuId;
    /**
     * Passed to startIntentSenderForResult and matched in onActivityResult to recognise the buy
     * flow's result.
     */
    public static final int PURCHASE_REQUEST_CODE = 3055;

    // In-app billing api response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // In-app billing api response keys
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /**
     * Batch size limit for GetDisplayCosts; 40 queued SKUs are sent as batches of 15, 15 and 10.
     */
    private static final int MAX_ITEMS_PER_SKU_DETAILS_REQUEST = 15;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

    /**
     * In-app billing API version.
     */
    public static final int API_VERSION = 3;

    /**
     * SKUs waiting for a price lookup, in the order QueueGetDisplayCost added them.
     */
    private LinkedList<String> m_skusToRequest = new LinkedList<>();
    /**
     * SKUs in the batch being fetched; while it is non-empty a request is in flight, and
     * GetDisplayCosts starts no other.
     */
    private List<String> m_skusRequested = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Conversions are reported only when tracking is enabled and both the id and the label are
     * non-null.
     */
    private static boolean s_adwordsTrackingEnabled = false;
    private static String s_adwordsConversionId = null;
    private static String s_adwordsLabel = null;

    /**
     * Creates the connection callbacks and starts an asynchronous bind, so m_service becomes
     * usable only after onServiceConnected runs. Without an Activity it returns early, leaving
     * both the connection and the service null.
     */
    public GooglePlayBillingService() {

        Log.d(TAG, "Constructing billing service");
        if (s_activity == null) {
            Log.e(TAG, "Activity is null");
            return;
        }

        m_serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                m_service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the AIDL proxy that every billing call goes through.
                m_service = IInAppBillingService.Stub.asInterface(service);
            }
        };

        Intent serviceIntent = new flexion.content.Intent("com.taltatia.fruitninjafreeninegame.InAppBillingService.BIND");
        // Restricting the intent to this package makes the bind resolve only to the Play Store
        // app.
        serviceIntent.setPackage("com.android.vending");
        s_activity.bindService(serviceIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Consumes a purchase on a background thread so the blocking remote call stays off the
     * caller's thread; the token is read from the purchaseToken field of the signed JSON. Any
     * failure, such as malformed JSON or a null service, is only logged, and no result is sent to
     * native code.
     */
    public static void ConsumeReceipt(final String signedData, final String signature) {
        Log.d(TAG, "Consume receipt " + signedData);

        if (s_instance == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final JSONObject data = new JSONObject(signedData);
                    final String token = data.getString("purchaseToken");
                    int ret = s_instance.m_service.consumePurchase(API_VERSION, s_activity.getPackageName(), token);
                    Log.d(TAG, "Consume receipt2 " + token);
                    Log.d(TAG, "Consume receipt3 " + Integer.toString(ret));
                }
                catch (Exception ex) {
                    Log.d(TAG, "Exception thrown trying to consume: " + ex.toString());
                }
            }

        }).start();
    }

    /**
     * Unbinds the connection if one was created; s_instance is left in place, so a later
     * Initialise call creates nothing new.
     */
    public static void Destroy() {

        if (s_activity == null) {
            Log.e(TAG, "Activity is null");
            return;
        }

        if (s_instance != null && s_instance.m_serviceConnection != null) {
            s_activity.unbindService(s_instance.m_serviceConnection);
        }
    }

    /**
     * Starts the next price batch. It returns if nothing is queued or a batch is still in flight;
     * otherwise it moves up to MAX_ITEMS_PER_SKU_DETAILS_REQUEST SKUs from the front of the queue
     * and fetches them on a new thread. RequestDisplayCostsFromGoogle calls this again once a
     * batch is answered, so the queue drains one batch at a time.
     */
    public static void GetDisplayCosts() {
        if (s_instance == null) {
            return;
        }

        if (s_instance.m_skusToRequest.size() == 0) {
            return;
        }

        // Checking and filling the batch under its own lock keeps two callers from both starting a
        // batch.
        synchronized (s_instance.m_skusRequested){
            if(s_instance.m_skusRequested.size() > 0) {
                return;
            }

            // Taking from the front keeps the request order; with 3 SKUs queued the loop moves all
            // 3 and stops when the queue is empty.
            while(s_instance.m_skusToRequest.size() > 0 && s_instance.m_skusRequested.size() < MAX_ITEMS_PER_SKU_DETAILS_REQUEST) {
                s_instance.m_skusRequested.add(s_instance.m_skusToRequest.getFirst());
                s_instance.m_skusToRequest.removeFirst();
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                s_instance.RequestDisplayCostsFromGoogle();
            }
        }).start();
    }

    /**
     * Answers every SKU in the current batch with an empty cost so native code is not left
     * waiting, then clears the batch and moves on to the next one.
     */
    private void GetDisplayCostsFailed() {
        for (final String sku : m_skusRequested) {
            GotDisplayCost(sku, "");
        }

        m_skusRequested.clear();
        GetDisplayCosts();
    }

    /**
     * Delivers one price to native code while holding the lock from NativeGameLib.GetSyncObj,
     * which serialises callbacks arriving from worker threads with other holders of that lock.
     */
    public static void GotDisplayCost(final String skuId, final String displayCost) {
        synchronized (NativeGameLib.GetSyncObj()) {
            GotDisplayCostNative(skuId, displayCost);
        }
    }

    private static native void GotDisplayCostNative(String skuId, String displayCost);

    /**
     * Creates the instance once; a constructor failure is logged and leaves s_instance null, so a
     * later call can try again.
     */
    public static void Initialise() {
        if (s_instance == null) {
            try {
                s_instance = new GooglePlayBillingService();
                Log.d(TAG, "Created GooglePlayBillingService");
            } catch (Exception ex) {
                Log.e(TAG, "Failed while create GooglePlayBillingService", ex);
            }
        }
    }

    /**
     * Returns true once a result has been sent, or will be sent, through PurchaseResult. Returns
     * false when it refuses to start or when an exception occurs. The item type is always inapp,
     * and developerStr is passed unchanged to getBuyIntent.
     */
    public static boolean InitiatePurchase(final String skuId, final String developerStr) {
        if (s_instance == null) {
            Log.e(TAG, "Instance is null");
            return false;
        } else if (s_instance.m_service == null) {
            Log.e(TAG, "Service is null");
            return false;
        } else if (s_activity == null) {
            Log.e(TAG, "Activity is null");
            return false;
        } else if (s_instance.m_waitingForCallback) {
            Log.e(TAG, "Pending purchase already!");
            return false;
        }

        // Set before any remote call so that every later exit, the catch included, reaches
        // PurchaseResult while the flag is armed.
        s_instance.m_waitingForCallback = true;
        s_skuId = skuId;

        try {
            final Bundle buyIntentBundle = s_instance.m_service.getBuyIntent(API_VERSION, s_activity.getPackageName(), skuId, ITEM_TYPE_INAPP, developerStr);
            if (buyIntentBundle == null) {
                PurchaseResult(skuId, false, false, null, null);
                return true;
            }

            final Bundle ownedItems = s_instance.m_service.getPurchases(API_VERSION, s_activity.getPackageName(), ITEM_TYPE_INAPP, null);
            ArrayList<String> purchaseDataList = null;
            ArrayList<String> signatureList = null;
            boolean bHasPurchases = false;

            if (ownedItems.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
                purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                // Any owned entry sends control down the owned-items path below and skips the buy
                // flow, even when getBuyIntent answered OK.
                bHasPurchases = purchaseDataList.size() > 0;
            }

            // A missing code reads as -1 and falls to the failure branch.
            int response = buyIntentBundle.getInt(RESPONSE_CODE, -1);
            if (response == BILLING_RESPONSE_RESULT_OK || response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED || bHasPurchases) {
                    boolean bRequestedItemOwned = false;
                    // Every owned item is reported: the requested SKU through PurchaseResult as a
                    // success, and any other SKU through UnsolicitedReceipt. Requesting A while
                    // owning B and A gives an unsolicited B, then a success for A.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        final String itemId = purchaseDataList.get(i);
                        final String signature = signatureList.get(i);

                        try {
                            final JSONObject data = new JSONObject(itemId);
                            final String productId = data.getString("productId");
                            // Read only so that an entry without a purchaseToken throws and is
                            // skipped.
                            data.getString("purchaseToken");

                            if (productId.equals(skuId)) {
                                bRequestedItemOwned = true;
                                PurchaseResult(skuId, true, false, itemId, signature);
                            } else {
                                UnsolicitedReceipt(productId, true, itemId, signature);
                            }
                        } catch (Exception ex) {
                            // A malformed entry is logged and the loop goes on with the next one.
                            Log.e(TAG, "Exception thrown trying to parse purchase data");
                        }
                    }

                    // If the requested SKU is not among the owned items, the purchase is reported
                    // as failed, not cancelled.
                    if (!bRequestedItemOwned) {
                        PurchaseResult(skuId, false, false, null, null);
                    }

                    return true;
                } else {
                    // The buy flow is launched from here on. Its outcome comes back with
                    // PURCHASE_REQUEST_CODE, and the pending flag stays set until onActivityResult
                    // or onStop calls PurchaseResult.
                    final PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    if (pendingIntent == null) {
                        PurchaseResult(skuId, false, false, null, null);
                        return true;
                    }

                    final IntentSender buyIntentSender = pendingIntent.getIntentSender();
                    s_activity.startIntentSenderForResult(
                            buyIntentSender,
                            PURCHASE_REQUEST_CODE,
                            new flexion.content.Intent(),
                            Integer.valueOf(0),
                            Integer.valueOf(0),
                            Integer.valueOf(0));

                    return true;
                }
            } else {
                PurchaseResult(skuId, false, false, null, null);
                return true;
            }

        } catch (Exception ex) {
            // A remote or parsing error still resolves the pending purchase as a failure.
            Log.e(TAG, "Error while initiating purchase", ex);
            PurchaseResult(skuId, false, false, null, null);
        }

        return false;
    }

    /**
     * Checks if version 3 of in-app billing API is supported.
     *
     * @return true if service can be bound and version 3 is supported.
     */
    public static boolean IsBillingSupported() {
        if (s_instance == null) {
            Log.e(TAG, "Instance is null");
            return false;
        }
        if (s_activity == null) {
            Log.e(TAG, "Activity is null");
            return false;
        }

        boolean isSupported = false;

        try {
            // If m_service is null this throws and is caught, so the method returns false.
            final int response = s_instance.m_service.isBillingSupported(API_VERSION, s_activity.getPackageName(), ITEM_TYPE_INAPP);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                isSupported = true;
            } else {
                Log.e(TAG, "Could not get display cost - billing api version not supported");
            }

        } catch (Exception ex) {
            Log.e(TAG, "Could not check billing service availability. Error: " + ex);
        }

        return isSupported;
    }

    /**
     * Forwards at most one result per pending purchase. The flag is cleared before native code is
     * called, so a second caller is dropped, for example onStop after onActivityResult.
     */
    public static void PurchaseResult(final String skuId, final boolean purchaseSucceeded, final boolean purchaseUserCancelled, final String purchaseData, final String signature) {
        if (s_instance.m_waitingForCallback) {
            s_instance.m_waitingForCallback = false;

            synchronized (NativeGameLib.GetSyncObj()) {
                PurchaseResultNative(skuId, purchaseSucceeded, purchaseUserCancelled, purchaseData, signature);
            }
        }
    }

    private static native void PurchaseResultNative(String skuId, boolean succeeded, boolean userCancelled, String purchaseData, String signature);

    /**
     * Only enqueues, and GetDisplayCosts must be called to send the request. A null SKU, or a null
     * instance, is answered at once with an empty cost.
     */
    public static void QueueGetDisplayCost(String skuId) {
        if (skuId == null || s_instance == null) {
            GotDisplayCost(skuId, "");
        } else {
            s_instance.m_skusToRequest.add(skuId);
        }

    }

    /**
     * Runs on the worker thread started by GetDisplayCosts and fetches prices for the batch in
     * m_skusRequested. Each returned product gets its price and is removed from the batch. SKUs
     * the service did not return get an empty cost, then the batch is cleared and the next one
     * starts. A failed precondition or call goes through GetDisplayCostsFailed, which also
     * continues with the next batch.
     */
    private void RequestDisplayCostsFromGoogle()
    {
        if (m_service == null){
            Log.e(TAG, "Billing service is null");
            GetDisplayCostsFailed();
            return;
        }

        if (s_activity == null){
            Log.e(TAG, "Activity is null");
            GetDisplayCostsFailed();
            return;
        }

        // IsBillingSupported makes its own remote call and logs its own error.
        if(!IsBillingSupported()) {
            GetDisplayCostsFailed();
            return;
        }

        try
        {
            // The copy gives the request a fixed list while answered SKUs are removed from the
            // batch below.
            ArrayList<String> skuList = new ArrayList<>(m_skusRequested);
            final Bundle getSkuDetailsParams = new Bundle();
            getSkuDetailsParams.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
            final Bundle skuDetails = m_service.getSkuDetails(API_VERSION, s_activity.getPackageName(), ITEM_TYPE_INAPP, getSkuDetailsParams);
            // A response with no detail list counts as a failure, whatever its code.
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = skuDetails.getInt(RESPONSE_CODE, -1);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    Log.e(TAG, "getSkuDetails() failed. Response code:" + response);
                    GetDisplayCostsFailed();
                } else {
                    Log.e(TAG, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                    GetDisplayCostsFailed();
                }

                return;
            }

            final ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            for (final String thisResponse : responseList) {
                final JSONObject object = new JSONObject(thisResponse);
                final String sku = object.getString("productId");
                final String price = object.getString("price");

                GotDisplayCost(sku, price);
                synchronized (m_skusRequested) {
                    // Removing answered SKUs leaves only those the service did not return; from a
                    // batch of A, B and C with details for A and C, only B is left.
                    m_skusRequested.remove(sku);
                }
            }


            // The SKUs still left get an empty cost, so each SKU in the batch is answered once.
            synchronized(m_skusRequested){
                for(final String skuId : m_skusRequested){
                    GotDisplayCost(skuId, "");
                }

                m_skusRequested.clear();
            }

            // Chains to the next batch now that m_skusRequested is empty.
            GetDisplayCosts();

        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception while refreshing inventory: " + e);
            // A failure partway through answers only the SKUs still in the batch, because SKUs
            // already priced were removed.
            GetDisplayCostsFailed();
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON response while refreshing inventory: " + e);
            GetDisplayCostsFailed();
        } catch (Exception e) {
            Log.e(TAG, "Some exception was thrown (and has been handled): " + e);
            GetDisplayCostsFailed();
        }
    }

    /**
     * Resolves the pending purchase from the buy flow's result, and a missing RESPONSE_CODE
     * defaults to OK. A user-cancel code reports a cancellation, and missing purchase data reports
     * a failure. Otherwise success needs RESULT_OK and a purchaseState other than 1.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST_CODE) {
            final int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            final String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            final String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            String skuId = s_skuId;

            if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                PurchaseResult(skuId, false, true, null, null);
            } else if (purchaseData == null) {
                PurchaseResult(skuId, false, false, null, null);
            } else {
                boolean didSucceed;
                int purchaseState = -1;

                try {
                    JSONObject object = new JSONObject(purchaseData);
                    // The product in the returned data replaces the stored SKU as the one
                    // reported.
                    skuId = object.getString("productId");
                    purchaseState = object.getInt("purchaseState");
                    // Read so that data without a token is treated as a parse failure.
                    object.getString("purchaseToken");
                    didSucceed = resultCode == Activity.RESULT_OK && purchaseState != 1;

                } catch (Exception ex) {
                    Log.e(TAG, "Exception thrown and handled trying to parse data: " + ex.toString());
                    PurchaseResult(skuId, false, false, null, null);
                    return;
                }

                if (didSucceed) {

                    // Report an AdWords conversion for completed purchases when tracking is configured
                    if (purchaseState == 0 && s_adwordsConversionId != null && s_adwordsLabel != null && s_adwordsTrackingEnabled) {
                        try {
                            Log.i(TAG, "Reporting conversion for " + s_adwordsConversionId + " : " + s_adwordsLabel);

                            AdWordsConversionReporter.reportWithConversionId(
                                    s_activity,
                                    s_adwordsConversionId,
                                    s_adwordsLabel,
                                    "0.00",
                                    true);
                        } catch (Throwable t) {
                            // Errors are caught as well as exceptions, so a failed conversion
                            // report still lets the purchase result go through.
                            Log.e(TAG, "Error with AdWordsConversionReporter : " + t.getMessage());
                        }
                    }

                    PurchaseResult(skuId, true, false, purchaseData, dataSignature);
                } else {
                    // A purchaseState of 1 is reported as a user cancellation; a non-OK resultCode
                    // with any other state is a plain failure.
                    boolean userCanceled = purchaseState == 1;
                    PurchaseResult(skuId, false, userCanceled, null, null);
                }
            }
        }
    }

    /**
     * Resolves any pending purchase as a failure for s_skuId; if nothing is pending,
     * PurchaseResult ignores the call.
     */
    public static void onStop() {
        if (s_instance == null){
            return;
        }

        PurchaseResult(s_skuId, false, false, null, null);
    }

    public static void setActivity(Activity activity) {
        // Must be called before Initialise, because the constructor checks this Activity and binds
        // through it.
        s_activity = activity;
    }



    /**
     * This enables or disables AdwordsPurchase conversion tracking.
     * By default this feature is disabled.
     *
     * @param enabled - true to report AdWords conversions for completed purchases.
     */
    public static void SetAdwordTrackingEnabled(boolean enabled) {
        s_adwordsTrackingEnabled = enabled;
        Log.d(TAG, "AdWords tracking is " + (s_adwordsTrackingEnabled ? "enabled" : "disabled"));
    }

    /**
     * Sets the AdWords conversion id and label used when reporting purchase conversions.
     *
     * @param conversionId - The AdWords conversion id
     * @param label        - The AdWords conversion label
     */
    public static void SetAdwordsConfig(String conversionId, String label) {
        s_adwordsConversionId = conversionId;
        s_adwordsLabel = label;
        Log.d(TAG, "Setting AdWords config. conversionID: " + conversionId + " label: " + label);
    }

    /**
     * Holds the same native lock as the other callbacks and leaves the pending flag alone, so
     * several of these can arrive during one purchase.
     */
    public static void UnsolicitedReceipt(final String skuId, final boolean purchaseSucceeded, final String purchaseData, final String signature) {
        // Reports an owned purchase other than the one that was requested

        synchronized (NativeGameLib.GetSyncObj()) {
            UnsolicitedReceiptNative(skuId, purchaseSucceeded, purchaseData, signature);
        }
    }

    private static native void UnsolicitedReceiptNative(String skuId, boolean succeeded, String purchaseData, String signature);
}
