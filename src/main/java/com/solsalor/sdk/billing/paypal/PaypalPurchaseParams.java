/*
 * Carries the ticket id, item title, price and currency of one PayPal purchase across a Parcel and
 * converts them into a PayPalPayment. It is built from a PurchaseItem or read back through
 * CREATOR, so writeToParcel and the Parcel constructor must keep the same field order: int,
 * string, double, string.
 */
package com.solsalor.sdk.billing.paypal;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsalor.sdk.billing.PurchaseItem;
import com.paypal.android.sdk.payments.PayPalPayment;

import java.math.BigDecimal;

/**
 * Parcelable PayPal purchase parameters.
 */
class PaypalPurchaseParams implements Parcelable {

    public static final Creator<PaypalPurchaseParams> CREATOR = new PaypalPurchaseParamsCreator();

    /**
     * Number of micro-units in one currency unit, used to turn the item's micro price into a
     * decimal price.
     */
    private static final long MICRO_UNIT = 1000000L;

    private final String currency;
    private final double price;
    private final int purchaseTicketId;
    private final String title;

    PaypalPurchaseParams(int purchaseTicketId, String title, double price, String currency) {
        this.purchaseTicketId = purchaseTicketId;
        this.title = title;
        this.price = price;
        this.currency = currency;
    }

    public PaypalPurchaseParams(int purchaseTicketId, PurchaseItem item) {
        this(purchaseTicketId, item.getProduct().getTitle(), getPrice(item), item.getCurrency());
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side corrupts
     * the values.
     */
    PaypalPurchaseParams(Parcel parcel) {
        purchaseTicketId = parcel.readInt();
        title = parcel.readString();
        price = parcel.readDouble();
        currency = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    public int getPurchaseTicketId() {
        return purchaseTicketId;
    }

    public String getTitle() {
        return title;
    }

    public PayPalPayment toPaypalPayment() {

        // BigDecimal.valueOf goes through the double's shortest string form, so 1.99 stays 1.99
        // rather than its exact binary expansion.
        BigDecimal bigPrice = BigDecimal.valueOf(price);
        PayPalPayment result =
            new PayPalPayment(bigPrice, currency, title, "sale");

        // The ticket id becomes the PayPal invoice number as text, for example 42 gives "42".
        String paymentInternalIdString = purchaseTicketId + "";
        result.invoiceNumber(paymentInternalIdString);

        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(purchaseTicketId);
        parcel.writeString(title);
        parcel.writeDouble(price);
        parcel.writeString(currency);
    }

    /**
     * Example: 1990000 micros divided by 1000000.0 gives 1.99; the double divisor keeps the
     * fraction that long division would drop.
     */
    private static double getPrice(PurchaseItem item) {
        long micros = item.getPriceMicros();
        double result = micros / (double) MICRO_UNIT;
        return result;
    }
}
