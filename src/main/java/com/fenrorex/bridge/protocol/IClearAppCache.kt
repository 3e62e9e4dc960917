package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Clears the app's cache and data. */
interface IClearAppCache : IProvider {
    fun clearAppCache()
}
