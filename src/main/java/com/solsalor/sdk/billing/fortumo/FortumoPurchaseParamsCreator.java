/*
 * Rebuilds FortumoPurchaseParams from a Parcel for Android, with typed methods that the untyped
 * Creator overrides delegate to.
 */
package com.solsalor.sdk.billing.fortumo;

import android.os.Parcel;
import android.os.Parcelable;

final class FortumoPurchaseParamsCreator implements Parcelable.Creator {

    public FortumoPurchaseParams createFromParcelTyped( Parcel source ) {
        return new FortumoPurchaseParams( source );
    }

    public FortumoPurchaseParams[] newArrayTyped( int size ) {
        return new FortumoPurchaseParams[size];
    }

    @Override
    public Object createFromParcel( Parcel source ) {
        return createFromParcelTyped( source );
    }

    @Override
    public Object[] newArray( int size ) {
        return newArrayTyped( size );
    }
}
