package com.fenrorex.bridge.arouterservice.common

import a.a.a.a.c.Router

import com.fenrorex.bridge.protocol.IClearAppCache

object ClearAppCacheArouterServive{
    fun clearAppCache(){
        // as? yields null for a missing or different provider, so clearing is then silently
        // skipped.
        val iClearAppCache = Router.getInstance().build("/common/clear/cache").navigation() as? IClearAppCache
        if (iClearAppCache != null)
            iClearAppCache.clearAppCache()
    }
}
