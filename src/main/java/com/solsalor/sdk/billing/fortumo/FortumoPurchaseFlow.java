/*
 * Runs a Fortumo purchase in three steps. initiatePurchase records the item type and id and builds
 * FortumoPurchaseParams through the superclass. launchPurchase turns those params into an mp
 * PaymentRequest and starts it for result. getPurchaseFromIntent passes the returned intent, with
 * the recorded item, to the payment handler. The recorded itemType and itemId are shared state
 * between these steps, so a result is matched with the purchase most recently initiated.
 */
package com.solsalor.sdk.billing.fortumo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.spi.impl.AbstractPurchaseFlow;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.PriceStripper;

import java.util.Map;

import mp.MpUtils;
import mp.PaymentRequest;

class FortumoPurchaseFlow extends AbstractPurchaseFlow {

    /**
     * Used both to start the payment activity and, through getRequestCode, to match its result.
     */
    private static final int REQUEST_CODE = 234567;

    private final FortumoPaymentHandler handler;

    private ItemType itemType;
    private String itemId;

    FortumoPurchaseFlow( FortumoPaymentHandler handler ) {
        this.handler = handler;
    }

    private void startPayment( Activity activity, PaymentRequest paymentRequest ) {
        ensurePaymentBroadcastEnabled( activity.getApplicationContext() );
        Intent fortumoPaymentIntent = paymentRequest.toIntent( activity );
        activity.startActivityForResult( fortumoPaymentIntent, REQUEST_CODE );
    }

    private void ensurePaymentBroadcastEnabled( Context context ) {
        // Enables payment broadcasts only when they are not already on, using a permission named
        // from the package name plus .PAYMENT_BROADCAST_PERMISSION.
        if ( !MpUtils.isPaymentBroadcastEnabled( context ) ) {
            String intentPermissionName = context.getPackageName() + ".PAYMENT_BROADCAST_PERMISSION";
            MpUtils.enablePaymentBroadcast( context, intentPermissionName );
        }
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    protected FortumoPurchaseParams createPurchaseParams( int purchaseTicketId, PurchaseItem purchaseItem ) {
        return new FortumoPurchaseParams( purchaseTicketId, purchaseItem );
    }

    public FortumoPurchaseParams buildPurchaseParams( String purchaseRef, ItemType itemType, String itemId,
                                                      Map extras ) throws BillingServiceProviderException {

        this.itemType = itemType;
        this.itemId = itemId;
        // Calls the superclass directly rather than this.initiatePurchase, which would recurse
        // back here. The cast expects the superclass result to be the FortumoPurchaseParams
        // supplied by createParcelableParams.
        return (FortumoPurchaseParams) super.initiatePurchase( purchaseRef, itemType, itemId, extras );
    }

    @Override
    public Purchase getPurchaseFromIntent( Intent returnIntent )
            throws BillingServiceProviderException {
        // Uses itemId and itemType from the last buildPurchaseParams call; both are null if no
        // call has been made.
        return handler.handleActivityResult( returnIntent, itemId, itemType );
    }

    @Override
    public void launchPurchase( Activity activity, Parcelable purchaseData ) {
        startPaymentRequest( activity, (FortumoPurchaseParams) purchaseData );
    }

    public void startPaymentRequest( Activity activity, FortumoPurchaseParams purchaseParams ) {

        PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
        builder.setService( purchaseParams.getServiceId(), purchaseParams.getServiceSecret() );
        builder.setDisplayString( purchaseParams.getTitle() );

        // toString masks the service secret and id, so this log shows only their last five
        // characters.
        Log.d( getClass().getSimpleName(), "FortumoPurchaseParams: " + purchaseParams );

        // The ticket id goes out as the product name, and FortumoPaymentResult parses it back into
        // an int.
        builder.setProductName( String.valueOf( purchaseParams.getPuchaseTicketId() ) );
        builder.setType( 0 );
        builder.setPriceAmount( PriceStripper.getPriceFromString( purchaseParams.getPrice() ) );
        builder.setPriceCurrency( purchaseParams.getCurrency() );

        startPayment( activity, builder.build() );
    }

    @Override
    protected Parcelable createParcelableParams( int purchaseTicketId, PurchaseItem purchaseItem ) {
        return createPurchaseParams( purchaseTicketId, purchaseItem );
    }

    @Override
    public Parcelable initiatePurchase( String purchaseRef, ItemType itemType, String itemId,
                                        Map extras ) throws BillingServiceProviderException {
        return buildPurchaseParams( purchaseRef, itemType, itemId, extras );
    }
}
