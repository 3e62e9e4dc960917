/*
 * Rebuilds Item objects from a Parcel through Item's protected constructor, which it can reach
 * because it is in the same package, and allocates Item arrays.
 */
package com.fenrorex.universal.entity.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator implements Parcelable.Creator<Item> {
    @Override
    public final Item createFromParcel(Parcel source) {
        return new Item(source);
    }

    @Override
    public final Item[] newArray(int size) {
        return new Item[size];
    }
}
