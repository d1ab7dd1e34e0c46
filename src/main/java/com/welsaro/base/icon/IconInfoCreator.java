/*
 * Rebuilds IconInfo from a parcel by passing the parcel and this creator to its constructor, and
 * sizes arrays for unparcelling.
 */
package com.welsaro.base.icon;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel creator of IconInfo (its CREATOR). */
public final class IconInfoCreator implements Parcelable.Creator<IconInfo> {
    @Override
    public IconInfo createFromParcel(Parcel parcel) {
        return new IconInfo(parcel, this);
    }

    @Override
    public IconInfo[] newArray(int size) {
        return new IconInfo[size];
    }
}
