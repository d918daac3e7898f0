/*
 * Runs a PayPal payment inside the purchase flow. The prepare action records sdk, payload and item
 * id; createParcelableParams packs ticket and item into a PaypalPurchaseParams, which
 * startPurchaseFlow turns into a PaymentActivity intent with a configuration read from the current
 * flow context settings. When the activity returns, handlePurchaseResult turns the payment
 * confirmation into JSON and sends it, with the ticket id, in a DeliverPurchaseResultAction
 * through the client context's action executor. Each failure path logs and ends in failPurchase,
 * which throws BillingServiceProviderException.
 */
package com.solsalor.sdk.billing.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.flow.digitalwallet.server.DigitalWalletPreparePurchaseFlowAction;
import com.solsalor.sdk.billing.spi.impl.AbstractPurchaseFlow;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.StringUtil;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayPalPurchaseFlow extends AbstractPurchaseFlow {

    /**
     * The same value is returned by getRequestCode and passed to startActivityForResult.
     */
    private static final int REQUEST_CODE = 999;
    private static final String TAG = PayPalPurchaseFlow.class.getName();

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Returns null in every path; the purchase reaches the server only through deliverPurchase. An
     * intent without the confirmation extra leads to no delivery and no exception.
     */
    @Override
    public Purchase handlePurchaseResult(Intent intent) throws BillingServiceProviderException {
        PaymentConfirmation paymentConfirmation =
            intent.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
        if (paymentConfirmation != null) {
            try {
                deliverPurchase(paymentConfirmation);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse paypal purchase (JSON): ", e);
                failPurchase();
            }
        }

        return null;
    }

    @Override
    public void startPurchaseFlow(Activity activity, Parcelable parcel) throws BillingServiceProviderException {
        // The parcel must be the PaypalPurchaseParams built by createParcelableParams; any other
        // type fails the cast.
        startPurchase(activity, (PaypalPurchaseParams) parcel);
    }

    public void startPurchase(Activity activity, PaypalPurchaseParams purchaseParams)
            throws BillingServiceProviderException {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayPalConfiguration paypalConfiguration = createPayPalConfiguration();
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfiguration);
        intent.putExtra("com.paypal.android.sdk.payment", purchaseParams.toPaypalPayment());
        // The activity's result comes back carrying getRequestCode() as its request code.
        activity.startActivityForResult(intent, getRequestCode());
    }

    protected PaypalPurchaseParams createPurchaseParams(int purchaseTicketId, PurchaseItem item) {
        return new PaypalPurchaseParams(purchaseTicketId, item);
    }

    /**
     * Final, so subclasses cannot change what the prepare action carries.
     */
    @Override
    protected final IAction createPrepareAction(int internalItemId, int validationTicketId,
            String developerPayload) {
        DigitalWalletPreparePurchaseFlowAction preparePurchaseFlowAction = new DigitalWalletPreparePurchaseFlowAction();
        preparePurchaseFlowAction.sdk = "paypal";
        preparePurchaseFlowAction.developerPayload = developerPayload;
        preparePurchaseFlowAction.internalItemId = internalItemId;
        return preparePurchaseFlowAction;
    }

    @Override
    protected Parcelable createParcelableParams(int purchaseTicketId, PurchaseItem item) {
        return createPurchaseParams(purchaseTicketId, item);
    }

    /**
     * Any value StringUtil.isBlank accepts makes failPurchase throw, so this method only ever
     * returns a non-blank value.
     */
    private String getConfigValue(Map<String, String> settings, String property)
            throws BillingServiceProviderException {
        String result = settings.get(property);
        if (StringUtil.isBlank(result)) {
            Log.e(TAG, "Paypal cannot be configured without '" + property + "' property");
            failPurchase();
        }
        return result;
    }

    private void deliverResult(DeliverPurchaseResultAction deliverAction)
            throws BillingServiceProviderException {
        try {
            // Any exception from the executor, checked or unchecked, is logged and turned into a
            // BillingServiceProviderException.
            clientContext.getActionExecutorService().execute(deliverAction);
        } catch (Exception e) {
            Log.e(TAG, "Failed to confirm paypal purchase with flexion server!", e);
            failPurchase();
        }
    }

    private void deliverPurchase(PaymentConfirmation paymentConfirmation)
            throws BillingServiceProviderException, JSONException {
        // The ticket id comes from whatever flow context the manager holds when the result
        // arrives, not from the intent.
        PurchaseFlowContext ctx = billingContext.getPurchaseFlowContextManager().getContext();

        DeliverPurchaseResultAction deliverAction = new DeliverPurchaseResultAction();
        deliverAction.sdk = "paypal";
        deliverAction.purchaseTicketId = ctx.getPurchaseTicketId();

        String paymentJson = confirmationToJson(paymentConfirmation);
        // The pretty-printed confirmation goes under the payment_json property and is also logged
        // in full at debug level.
        deliverAction.properties.put("payment_json", paymentJson);
        Log.d(TAG, "PayPal purchase completed: " + paymentJson);
        deliverResult(deliverAction);
    }

    private boolean isCreditCardEnabled(Map<String, String> settings) {
        String enableCreditCardStr = settings.get("paypal-enable-credit-card");
        // Only the text true, in any letter case, enables cards; a missing or any other value
        // gives false.
        return enableCreditCardStr != null && "true".equalsIgnoreCase(enableCreditCardStr);
    }

    private String confirmationToJson(PaymentConfirmation paymentConfirmation)
            throws BillingServiceProviderException {
        String result = null;
        try {
            JSONObject paypalJson = paymentConfirmation.toJSONObject();
            // Pretty-prints with an indent of 4 spaces per nesting level.
            result = paypalJson.toString(4);
        } catch (JSONException e) {
            Log.e(TAG, "Falied to parse paypal payment confirmation!", e);
            failPurchase();
        }
        return result;
    }

    private PayPalConfiguration createPayPalConfiguration() throws BillingServiceProviderException {
        PurchaseFlowContext ctx = billingContext.getPurchaseFlowContextManager().getContext();
        Map<String, String> settings = ctx.getSettings();

        // Environment and client id are checked before the card flag is read, so a blank one stops
        // the purchase before any intent is built.
        String paypalEnvironment = getConfigValue(settings, "paypal-environment");
        String clientId = getConfigValue(settings, "paypal-client-id");
        boolean isCreditCardEnabled = isCreditCardEnabled(settings);

        PayPalConfiguration paypalConfiguration =
            new PayPalConfiguration().environment(paypalEnvironment).clientId(clientId)
                    .acceptCreditCards(isCreditCardEnabled);
        return paypalConfiguration;
    }

    /**
     * Always throws and never returns, so lines after a failPurchase call run only when no failure
     * occurred.
     */
    private void failPurchase() throws BillingServiceProviderException {
        BillingError error =
            new BillingError(BillingError.ResponseType.ERROR, "Failed to process paypal purchase!");
        throw new BillingServiceProviderException(error);
    }
}
