/*
 * Holds four nullable strings (url, account, devid, tags) and carries them across Parcels. The
 * read order in the Parcel constructor must match the write order in writeToParcel.
 */
package com.fenrorex.universal.push

import android.os.Parcel
import android.os.Parcelable

/**
 * push配置数据类
 */
data class PushConfig constructor(var url: String ?= null,
                        var account: String ?= null,
                        var devid: String?= null,
                        var tags: String?= null): Parcelable {

    /**
     * Reads in write order: url, account, devid, tags. A null parcel yields all-null fields.
     */
    constructor(parcel: Parcel?) : this(
            parcel?.readString(),
            parcel?.readString(),
            parcel?.readString(),
            parcel?.readString()) {
    }

    /**
     * Writes in the order the Parcel constructor reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(url)
        parcel?.writeString(account)
        parcel?.writeString(devid)
        parcel?.writeString(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushConfig> = PushConfigCreator()
    }
}
