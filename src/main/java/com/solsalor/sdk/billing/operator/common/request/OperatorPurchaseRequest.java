package com.solsalor.sdk.billing.operator.common.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsalor.shared.spi.billing.ItemType;

/**
 * The purchase that the operator billing flow is started for: item, type and developer payload.
 * OperatorActivity keeps it in the session until PreparePurchaseState replaces it with the
 * prepared {@link PurchaseRequest}.
 */
public class OperatorPurchaseRequest implements Parcelable {

    public static final Parcelable.Creator<OperatorPurchaseRequest> CREATOR =
            new Parcelable.Creator<OperatorPurchaseRequest>() {
                @Override
                public OperatorPurchaseRequest createFromParcel(Parcel in) {
                    return new OperatorPurchaseRequest(in.readString(), (ItemType) in.readSerializable(),
                            in.readString());
                }

                @Override
                public OperatorPurchaseRequest[] newArray(int size) {
                    return new OperatorPurchaseRequest[size];
                }
            };

    private final String itemId;
    private final ItemType itemType;
    private final String developerPayload;

    public OperatorPurchaseRequest(String itemId, ItemType itemType, String developerPayload) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(itemId);
        out.writeSerializable(itemType);
        out.writeString(developerPayload);
    }
}
