/*
 * Carries the parameters of one Fortumo payment (ticket id, service secret and id, title, price
 * and currency) and moves them between components as a Parcelable. It is built from a
 * PurchaseItem, from explicit values, or from a Parcel written by writeToParcel. The parcel layout
 * is the ticket id as an int followed by a five-string array in the order secret, id, title,
 * price, currency, and the Parcel constructor must read the same order.
 */
package com.solsalor.sdk.billing.fortumo;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsalor.sdk.billing.PurchaseItem;

class FortumoPurchaseParams implements Parcelable {

    /**
     * Android rebuilds instances from a parcel through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator CREATOR = new FortumoPurchaseParamsCreator();

    private final int purchaseTicketId;
    private final String serviceSecret;
    private final String serviceId;
    private final String title;
    private final String price;
    private final String currency;

    FortumoPurchaseParams( int purchaseTicketId, PurchaseItem purchaseItem ) {
        this.purchaseTicketId = purchaseTicketId;
        // Service secret and id come from the item's extras under serviceSecret and serviceId;
        // title and price come from its product details.
        this.serviceSecret = purchaseItem.getExtras().get( "serviceSecret" );
        this.serviceId = purchaseItem.getExtras().get( "serviceId" );
        this.title = purchaseItem.getProductDetails().getTitle();
        this.price = purchaseItem.getProductDetails().getPrice();
        this.currency = purchaseItem.getCurrency();
    }

    FortumoPurchaseParams( int purchaseTicketId, String serviceSecret, String serviceId, String title,
                           String price, String currency ) {
        this.purchaseTicketId = purchaseTicketId;
        this.serviceSecret = serviceSecret;
        this.serviceId = serviceId;
        this.title = title;
        this.price = price;
        this.currency = currency;
    }

    FortumoPurchaseParams( Parcel parcel ) {
        purchaseTicketId = parcel.readInt();
        String[] stringValues = new String[5];
        // The array length must match the five strings written by writeToParcel.
        parcel.readStringArray( stringValues );
        serviceSecret = stringValues[0];
        serviceId = stringValues[1];
        title = stringValues[2];
        price = stringValues[3];
        currency = stringValues[4];
    }

    /**
     * Masks a value for logging. Null stays null, a value of up to five characters becomes just
     * five asterisks, and a longer value keeps its last five, so abcdefgh gives *****defgh.
     */
    private static String showOnlyLastFiveChars( String str ) {
        if ( str == null ) {
            return null;
        }
        String maskedValue = "*****";
        if ( str.length() > 5 ) {
            maskedValue += str.substring( str.length() - 5 );
        }
        return maskedValue;
    }

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public int getPuchaseTicketId() {
        return purchaseTicketId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceSecret() {
        return serviceSecret;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append( "{purchase ticketId: " )
                .append( purchaseTicketId )
                .append( ", title: " ).append( title )
                .append( ", price: " ).append( price )
                .append( ", currency: " ).append( currency )
                .append( ", serviceSecret: " ).append( showOnlyLastFiveChars( serviceSecret ) )
                .append( ", serviceId: " ).append( showOnlyLastFiveChars( serviceId ) )
                .append( "}" );
        return builder.toString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt( purchaseTicketId );
        String[] stringValues = new String[5];
        stringValues[0] = serviceSecret;
        stringValues[1] = serviceId;
        stringValues[2] = title;
        stringValues[3] = price;
        stringValues[4] = currency;

        dest.writeStringArray( stringValues );
    }
}
