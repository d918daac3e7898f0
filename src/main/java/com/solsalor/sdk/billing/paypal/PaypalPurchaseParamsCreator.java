/*
 * Rebuilds PaypalPurchaseParams from a parcel for the CREATOR field and allocates typed arrays of
 * them.
 */
package com.solsalor.sdk.billing.paypal;

import android.os.Parcel;
import android.os.Parcelable;

final class PaypalPurchaseParamsCreator implements Parcelable.Creator<PaypalPurchaseParams> {
    public PaypalPurchaseParams createFromParcel(Parcel parcel) {
        return new PaypalPurchaseParams(parcel);
    }

    public PaypalPurchaseParams[] newArray(int size) {
        return new PaypalPurchaseParams[size];
    }

}
