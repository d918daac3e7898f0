package com.calraren.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.calraren.vending.billing.googleplay.ErrorConverter;
import com.calraren.vending.billing.util.ActivityUtil;
import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.mediator.common.SdkBillingError;
import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingService;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service exposing the In-app Billing v3 interface on top of the Flexion billing SDK.
 */
public class InAppBillingService extends Service {
    private static final String LOG_TAG = "FlexionMed-IABc";
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT_PARCELABLE = "BUY_INTENT";
    private static final String BUY_INTENT_EXTRA_PACKAGE_NAME = "packageName";
    private static final String BUY_INTENT_EXTRA_PRODUCT_ID = "productId";
    private static final String BUY_INTENT_EXTRA_ITEM_TYPE = "itemType";
    private static final String BUY_INTENT_EXTRA_EXTRA_DATA = "extraData";
    private static final boolean DEBUG_DETAILED = true;
    // Google Play In-app Billing response codes
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;
    public static final String MY_SERVICE_ACTION = "com.example.game.InAppBillingService.BIND";
    public static final String PURCHASE_SIGNATURE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMYfnvWtC8Id5bPKae5yXSxQTt+Zpul6AnnZWfI2TtIarvjHBFUtXRo96y7hoL4VWOPKGCsRqMFDkrbeUjRrx8iL914/srnyf6sh9c8Zk04xEOpK1ypvBz+Ks4uZObtjnnitf0NBGdjMKxveTq+VE7BWUIyQjtQ8mbDOsiLLvh7wIDAQAB";
    private static final Map<String, ItemType> ITEM_TYPE_MAP = new HashMap<String, ItemType>();
    private static int ASYNC_TIMEOUT = 60000;
    private static int WAIT_FOR_INIT_ON_FIRST_CALL_TIMEOUT_MS = 3000;
    private static final Map<PurchaseState, Integer> PURCHASE_STATE_MAP = new HashMap<PurchaseState, Integer>();
    static {
        ITEM_TYPE_MAP.put(ITEM_TYPE_INAPP, ItemType.IN_APP);
        ITEM_TYPE_MAP.put(ITEM_TYPE_SUBS, ItemType.SUBSCRIPTION);
        PURCHASE_STATE_MAP.put(PurchaseState.PURCHASED, 0);
        PURCHASE_STATE_MAP.put(PurchaseState.REFUNDED, 2);
        PURCHASE_STATE_MAP.put(PurchaseState.CANCELED, 1);
        PURCHASE_STATE_MAP.put(PurchaseState.EXPIRED, 1);
        PURCHASE_STATE_MAP.put(PurchaseState.PENDING, 1);
    }
    private Context context;
    private FlexionBillingService billingService;
    private IClientContext sdkContext;
    private IBillingContext billingContext;
    private static int intentUid = 0;
    private static CountDownLatch INIT_DONE_SIGNAL = new CountDownLatch(1);

    private ItemType getItemType(final String itemType) {
        final ItemType itemTypeEnum = ITEM_TYPE_MAP.get(itemType.toLowerCase());
        if (itemTypeEnum == null) {
            Log.d(LOG_TAG, "Set itemType to default: " + ITEM_TYPE_INAPP);
            return ItemType.IN_APP;
        }

        return itemTypeEnum;
    }

    private String getItemTypeAsString(final ItemType type) {
        for (final Map.Entry<String, ItemType> entry : ITEM_TYPE_MAP.entrySet()) {
            if (type == entry.getValue()) {
                return entry.getKey();
            }
        }
        return ITEM_TYPE_INAPP;
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {

        {
            Log.d(LOG_TAG, "Version:20");
        }

        @Override
        public synchronized int isBillingSupported(final int apiVersion, final String packageName, final String itemType) throws RemoteException {
            Log.d(LOG_TAG, "Calling isBillingSupported, apiVersion: '" + apiVersion + "', packageName: '" + packageName + "', itemType: '" + itemType + "', threadSuffix: '" + threadSuffix() + "'");
            initService();
            if (!ITEM_TYPE_INAPP.equals(itemType) && !ITEM_TYPE_SUBS.equals(itemType)) {
                return RESULT_BILLING_UNAVAILABLE;
            }
            return RESULT_OK;
        }

        private boolean isBillingInProgress(final int timeout) {
            Log.d(LOG_TAG, "Waiting for billing initialisation to finish (timeout=" + timeout + "ms)");
            boolean initDone = false;
            try {
                initDone = INIT_DONE_SIGNAL.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ie) {}
            return !initDone;
        }

        @Override
        public synchronized Bundle getBuyIntent(final int i, final String packageName, final String sku, final String itemType, final String extraData) throws RemoteException {
            Log.d(LOG_TAG, "Calling getBuyIntent, i: " + i + ", packageName: " + packageName + ", sku: " + sku + ", itemType: " + itemType + ", extraData: " + extraData + " intentUid " + intentUid + threadSuffix());
            initService();

            final Intent intent = ActivityUtil.getMediatorActivity(getContextForService());
            intent.putExtra(BUY_INTENT_EXTRA_PACKAGE_NAME, packageName);
            intent.putExtra(BUY_INTENT_EXTRA_PRODUCT_ID, sku);
            intent.putExtra(BUY_INTENT_EXTRA_ITEM_TYPE, getItemType(itemType).name());
            intent.putExtra(BUY_INTENT_EXTRA_EXTRA_DATA, extraData);

            final PendingIntent pendingIntent = PendingIntent.getActivity(getContextForService(), intentUid++, intent, 0);
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putParcelable(BUY_INTENT_PARCELABLE, pendingIntent);
            Log.d(LOG_TAG, "Return getBuyIntent.");
            return bundle;
        }

        @Override
        public synchronized int consumePurchase(final int i, final String packageName, final String purchaseToken) throws RemoteException {
            Log.d(LOG_TAG, "Calling consumePurchase" + threadSuffix());

            if (isBillingInProgress(ASYNC_TIMEOUT)) {
                Log.d(LOG_TAG, "Billing initialisation didn't finish within the given time-out, returning BILLING_UNAVAILABLE");
                return ErrorConverter.toGooglePlayIABError(SdkBillingError.billingUnavailable());
            } else {
                Log.d(LOG_TAG, "Billing init is done, regular flow continues");
            }

            final AtomicInteger result = new AtomicInteger(0);
            final CountDownLatch latch = new CountDownLatch(1);

            final OnConsumeFinishedCallback onConsumeFinishedCallback = new OnConsumeFinishedCallback() {

                @Override
                public void onError(final BillingError arg0) {
                    Log.d(LOG_TAG, "Calling consumePurchase.onError, arg0: " + arg0);
                    result.set(ErrorConverter.toGooglePlayIABError(arg0));
                    latch.countDown();
                }

                @Override
                public void onSuccess() {
                    Log.d(LOG_TAG, "Calling consumePurchase.onSuccess");
                    result.set(RESULT_OK);
                    latch.countDown();
                }
            };

            Log.d(LOG_TAG, "Calling Flexion Api");

            billingService.consumePurchase(purchaseToken, onConsumeFinishedCallback);

            try {
                final boolean timeOut = !latch.await(ASYNC_TIMEOUT, TimeUnit.MILLISECONDS);

                if (timeOut) {
                    result.set(RESULT_ERROR);
                }
            } catch (final InterruptedException e) {
                Log.w(LOG_TAG, "Interrupted while waiting.", e);
            }

            Log.d(LOG_TAG, "Return consumePurchase: " + result.get());

            return result.get();
        }

        @Override
        public synchronized Bundle getPurchases(final int apiVersion, final String packageName, final String itemType, final String continueToken) throws RemoteException {
            Log.d(LOG_TAG, "Calling getPurchases, itemType: " + itemType + ", continueToken: " + continueToken + threadSuffix());
            initService();

            if (isBillingInProgress(ASYNC_TIMEOUT)) {
                Log.d(LOG_TAG, "Billing initialisation didn't finish within the given time-out, returning empty bundle with BILLING_UNAVAILABLE");
                return emptyPurchaseBundleWithError(SdkBillingError.billingUnavailable());
            } else {
                Log.d(LOG_TAG, "Billing init is done, regular flow continues");
            }

            final AtomicReference<Bundle> result = new AtomicReference<Bundle>(new Bundle());
            final CountDownLatch latch = new CountDownLatch(1);

            final OnQueryGetPurchasesFinishedCallback onQueryGetPurchasesFinishedCallback = new OnQueryGetPurchasesFinishedCallback() {

                @Override
                public synchronized void onError(final BillingError arg0) {
                    Log.d(LOG_TAG, "Calling onQueryGetPurchasesFinishedCallback.onError, arg0: " + arg0);

                    result.set(emptyPurchaseBundleWithError(arg0));
                    latch.countDown();
                }

                @Override
                public synchronized void onSuccess(final ItemType arg0, final Map<String, Purchase> arg1) {
                    try {
                        final Bundle bundle = new Bundle();
                        Log.d(LOG_TAG, "Calling onQueryGetPurchasesFinishedCallback.onSuccess, arg0: " + arg0);

                        bundle.putInt(RESPONSE_CODE, RESULT_OK);

                        final ArrayList<String> itemList = new ArrayList<String>();
                        final ArrayList<String> purchaseList = new ArrayList<String>();
                        final ArrayList<String> signatureList = new ArrayList<String>();

                        for (final String key : arg1.keySet()) {
                            final Purchase purchase = arg1.get(key);

                            int purchaseState = 1;
                            if (purchase.getState() != null) {
                                purchaseState = PURCHASE_STATE_MAP.get(purchase.getState());
                                Log.d(LOG_TAG, "Map purchase state from: " + purchase.getState() + "to: " + purchaseState);
                            }

                            final long purchaseTime = (purchase.getPurchaseTime() == null) ? new Date().getTime() : purchase.getPurchaseTime().getTime();
                            final String orderId = fixEmptyOrderId(purchase);

                            final JSONObject json = new JSONObject();
                            json.put("orderId", orderId);
                            json.put("packageName", packageName);
                            json.put("productId", purchase.getItemId());
                            json.put("purchaseTime", purchaseTime);
                            json.put("purchaseState", purchaseState);
                            json.put("purchaseToken", purchase.getToken());

                            if (isSignatureServiceSwitchedOn(billingContext)) {
                                json.put("signedByFlexion", "true");
                            }
                            json.put("developerPayload", purchase.getDeveloperPayload());

                            itemList.add(key);
                            final String itemJson = json.toString();
                            purchaseList.add(itemJson);
                            final String signature = resignDataWithSignatureService(billingContext, itemJson);
                            signatureList.add(signature);
                        }

                        bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, itemList);
                        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, purchaseList);
                        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatureList);

                        result.set(bundle);

                        latch.countDown();
                    } catch (final JSONException e) {
                        throw sneakyThrow(e);
                    }
                }

                @Override
                public String toString() {
                    final Bundle output = result.get();
                    final StringBuilder pDataStringBuilder = new StringBuilder();
                    if (output != null) {
                        if (output.getStringArrayList(INAPP_PURCHASE_DATA_LIST) != null) {
                            for (final String pData : output.getStringArrayList(INAPP_PURCHASE_DATA_LIST)) {
                                pDataStringBuilder.append(pData);
                            }
                        }
                    }
                    return pDataStringBuilder.toString();
                }
            };

            Log.d(LOG_TAG, "Calling Flexion Api");
            billingService.getPurchases(getItemType(itemType), new ArrayList<String>(), onQueryGetPurchasesFinishedCallback);

            try {
                final boolean timeOut = !latch.await(ASYNC_TIMEOUT, TimeUnit.MILLISECONDS);

                if (timeOut) {
                    result.set(emptyPurchaseBundleWithOk());
                }
            } catch (final InterruptedException e) {
                Log.w(LOG_TAG, "Interrupted while waiting.", e);
            }

            Log.d(LOG_TAG, "Return getPurchases." + onQueryGetPurchasesFinishedCallback);
            return result.get();
        }

        private Bundle emptyPurchaseBundleWithOk() {
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<String>());
            bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
            bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
            return bundle;
        }

        private Bundle emptyPurchaseBundleWithError(final BillingError billingError) {
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, ErrorConverter.toGooglePlayIABError(billingError));
            bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<String>());
            bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
            bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
            return bundle;
        }

        @Override
        public synchronized Bundle getSkuDetails(final int apiVersion, final String packageName, final String itemType, final Bundle bundle) throws RemoteException {
            Log.d(LOG_TAG, "Calling getSkuDetails, itemType: " + itemType + threadSuffix());

            if (ITEM_TYPE_SUBS.equals(itemType)) {
                Log.d(LOG_TAG, "Return empty getSkuDetails for subs.");
                return emptySkuBundleWithOk();
            }
            initService();

            if (isBillingInProgress(ASYNC_TIMEOUT)) {
                Log.d(LOG_TAG, "Billing initialisation didn't finish within the given time-out, returning empty bundle with BILLING_UNAVAILABLE");
                return emptySkuBundleWithError(SdkBillingError.billingUnavailable());
            } else {
                Log.d(LOG_TAG, "Billing init is done, regular flow continues");
            }

            final List<String> itemListIn = bundle.getStringArrayList(ITEM_ID_LIST);
            for (final String item : itemListIn) {
                Log.d(LOG_TAG, "Itemid: " + item);
            }

            final AtomicReference<Bundle> result = new AtomicReference<Bundle>();
            final CountDownLatch latch = new CountDownLatch(1);

            final OnQueryItemDetailsFinishedCallback onQueryItemDetailsFinishedCallback = new OnQueryItemDetailsFinishedCallback() {

                @Override
                public synchronized void onError(final BillingError arg0) {
                    Log.d(LOG_TAG, "Calling OnQueryItemDetailsFinishedCallback.onError, arg0: " + arg0);
                    result.set(emptySkuBundleWithError(arg0));
                    latch.countDown();
                }

                @Override
                public synchronized void onSuccess(final ItemType arg0, final Map<String, Item> arg1) {
                    try {
                        Log.d(LOG_TAG, "Calling OnQueryItemDetailsFinishedCallback.onSuccess");
                        final Bundle bundle = new Bundle();
                        bundle.putInt(RESPONSE_CODE, RESULT_OK);

                        final ArrayList<String> itemList = new ArrayList<String>();
                        final ArrayList<String> detailsList = new ArrayList<String>();

                        for (final String key : itemListIn) {
                            final Item item = arg1.get(key);
                            if (item == null) {
                                Log.d(LOG_TAG, "Item not found: '" + key + "'");
                                continue;
                            }
                            final JSONObject json = new JSONObject();
                            json.put("productId", item.getId());
                            json.put("type", getItemTypeAsString(item.getType()));
                            json.put("price", item.getPrice());
                            if (item.getPriceAmountMicros() != null) {
                                json.put("price_amount_micros", item.getPriceAmountMicros().longValue());
                                json.put("price_currency_code", item.getPriceCurrencyCode());
                            }
                            json.put("title", item.getTitle());
                            json.put("description", item.getDescription());

                            itemList.add(key);
                            detailsList.add(json.toString());
                        }

                        bundle.putStringArrayList(ITEM_ID_LIST, itemList);
                        bundle.putStringArrayList(DETAILS_LIST, detailsList);

                        result.set(bundle);

                        latch.countDown();
                    } catch (final JSONException e) {
                        throw sneakyThrow(e);
                    }
                }

                @Override
                public String toString() {
                    final Bundle output = result.get();
                    final StringBuilder pDataStringBuilder = new StringBuilder();
                    if (output != null) {
                        if (output.getStringArrayList(DETAILS_LIST) != null) {
                            for (final String pData : output.getStringArrayList(DETAILS_LIST)) {
                                pDataStringBuilder.append(pData);
                            }
                        }
                    }
                    return pDataStringBuilder.toString();
                }
            };

            Log.d(LOG_TAG, "Calling Flexion Api");
            billingService.getItemDetails(getItemType(itemType), itemListIn, onQueryItemDetailsFinishedCallback);

            try {
                final boolean timeOut = !latch.await(ASYNC_TIMEOUT, TimeUnit.MILLISECONDS);

                if (timeOut) {
                    result.set(emptySkuBundleWithError());
                }
            } catch (final InterruptedException e) {
                Log.w(LOG_TAG, "Interrupted while waiting.", e);
            }

            Log.d(LOG_TAG, "Return getSkuDetails: " + onQueryItemDetailsFinishedCallback);
            return result.get();
        }

        private Bundle emptySkuBundleWithError() {
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_ERROR);
            bundle.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>());
            bundle.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
            return bundle;
        }

        private Bundle emptySkuBundleWithError(final BillingError arg0) {
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, ErrorConverter.toGooglePlayIABError(arg0));
            bundle.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>());
            bundle.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
            return bundle;
        }

        private Bundle emptySkuBundleWithOk() {
            final Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>());
            bundle.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
            return bundle;
        }
    };

    private void initService() {
        if (billingService == null) {
            Log.d(LOG_TAG, "Create Flexion service, please.");
            billingService = Flexion.createBillingService(getContextForService());
            initContext();
            refreshAysncTimeout();
            kickOffBillingInit();
        }
    }

    private void initContext() {
        if (sdkContext == null) {
            sdkContext = DefaultClientContext.createInstance(getContextForService());
            BillingContext.createInstance(sdkContext);
            billingContext = BillingContext.getInstance();
        }
    }

    private void refreshAysncTimeout() {
        final IMemory memory = sdkContext.getMemory();
        try {
            memory.readIfNecessary();
        } catch (final PersistenceException e) {
            throw new IllegalStateException("Unable to open memory", e);
        }
        final IntegerValue requestTimeOutValueFromMemory = memory.getIntegerValue(IId.INT_VALUE_FSDK_API_EXPIRATION_TIME);
        if (requestTimeOutValueFromMemory != null) {
            ASYNC_TIMEOUT = requestTimeOutValueFromMemory.getValue() * 1000;
            Log.d(LOG_TAG, "Setting aysnc timeout to " + ASYNC_TIMEOUT + "ms");
        }
        final IntegerValue waitForBillingInitTimeOutValueFromMemory = memory.getIntegerValue(IId.INT_VALUE_FSDK_BILLING_INIT_TIMEOUT);
        if (waitForBillingInitTimeOutValueFromMemory != null) {
            WAIT_FOR_INIT_ON_FIRST_CALL_TIMEOUT_MS = waitForBillingInitTimeOutValueFromMemory.getValue() * 1000;
            Log.d(LOG_TAG, "Setting billing init timeout to " + WAIT_FOR_INIT_ON_FIRST_CALL_TIMEOUT_MS + "ms");
        }
    }

    private String threadSuffix() {
        return calledFromUiThread() ? " from the UI thread" : " from a worker thread called " + Thread.currentThread().getName();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.d(LOG_TAG, "Calling onBind" + threadSuffix());
        initService();
        return mBinder;
    }

    private void kickOffBillingInit() {
        // query billing support on a background thread; either callback releases INIT_DONE_SIGNAL

        final OnQueryBillingSupportedCallback onQueryBillingSupportedCallback = new OnQueryBillingSupportedCallback() {

            @Override
            public synchronized void onError(final BillingError arg0) {
                INIT_DONE_SIGNAL.countDown();
            }

            @Override
            public synchronized void onSuccess(final ItemType arg0) {
                billingContext.getSignatureService().initialise();
                INIT_DONE_SIGNAL.countDown();
            }
        };

        Log.d(LOG_TAG, "Calling isBillingSupported from onBind");
        final Thread t = new Thread() {

            @Override
            public void run() {
                billingService.isBillingSupported(getItemType(ITEM_TYPE_INAPP), onQueryBillingSupportedCallback);
            }
        };
        t.start();
    }

    private boolean calledFromUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void updateContext(final Context activityContext) {
        this.context = activityContext;
    }

    private Context getContextForService() {
        return (context == null) ? getApplicationContext() : context;
    }

    public static String fixEmptyOrderId(final Purchase purchase) {
        String orderId = purchase.getOrderId();

        final long purchaseTime = (purchase.getPurchaseTime() == null) ? new Date().getTime() : purchase.getPurchaseTime().getTime();

        if (orderId == null || orderId.equals("null")) {
            final int orderIdAsNum = Math.abs(purchase.getToken() != null ? purchase.getToken().hashCode() : (int) purchaseTime);
            orderId = "" + orderIdAsNum;
        }
        return orderId;
    }

    public static IBillingContext createBillingContext(final Context androidContext) {
        final IClientContext sdkContext = DefaultClientContext.createInstance(androidContext);
        BillingContext.createInstance(sdkContext);
        return BillingContext.getInstance();
    }

    public static boolean isSignatureServiceSwitchedOn(final IBillingContext billingContext) {
        return billingContext.getSignatureService().isSwitchedOn();
    }

    public static String resignDataWithSignatureService(final IBillingContext billingContext, final String data) {
        String signedData = billingContext.getSignatureService().sign(data);
        if (StringUtil.isEmpty(signedData)) {
            Log.w(LOG_TAG, "Signature service returned empty signature! Falling back to default signature.");
            signedData = PURCHASE_SIGNATURE;
        }
        return signedData;
    }
}
