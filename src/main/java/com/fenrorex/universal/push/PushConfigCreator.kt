/*
 * Parcelable.Creator for PushConfig that delegates to its Parcel constructor; its internal
 * constructor limits creation to this module.
 */
package com.fenrorex.universal.push

import android.os.Parcel
import android.os.Parcelable

class PushConfigCreator internal constructor() : Parcelable.Creator<PushConfig> {
    override fun createFromParcel(source: Parcel): PushConfig {
        return PushConfig(source)
    }

    override fun newArray(size: Int): Array<PushConfig?> {
        return arrayOfNulls(size)
    }
}
