/*
 * Rebuilds OneTimeLoginNumber objects from a Parcel through its Parcel constructor and makes typed
 * arrays for them; OneTimeLoginNumber.CREATOR holds an instance.
 */
package com.navercorp.nid.login.otn;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    ParcelCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new OneTimeLoginNumber(parcel);
    }

    public final Object[] newArray(int size) {
        return new OneTimeLoginNumber[size];
    }
}
