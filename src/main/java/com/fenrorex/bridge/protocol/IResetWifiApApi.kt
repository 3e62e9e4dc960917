package com.fenrorex.bridge.protocol

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/** Resets the Wi-Fi hotspot. */
interface IResetWifiApApi : IProvider {
    fun resetWifiAp(context: Context)
}
