/*
 * Parcelable creator that rebuilds IAppInfo objects from a Parcel and allocates IAppInfo arrays
 * for unparceling.
 */
package com.valriza;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new IAppInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IAppInfo[size];
    }
}
