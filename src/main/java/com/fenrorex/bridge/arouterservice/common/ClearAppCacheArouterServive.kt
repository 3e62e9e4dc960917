/*
 * Forwards a clear-cache request to the IClearAppCache that the "/common/clear/cache" route
 * yields.
 */
package com.fenrorex.bridge.arouterservice.common

import com.alibaba.android.arouter.launcher.ARouter

import com.fenrorex.bridge.protocol.IClearAppCache

object ClearAppCacheArouterServive{
    fun clearAppCache(){
        // A null or wrong-typed result becomes null, so nothing runs.
        val iClearAppCache = ARouter.getInstance().build("/common/clear/cache").navigation() as? IClearAppCache
        if (iClearAppCache != null)
            iClearAppCache.clearAppCache()
    }
}
