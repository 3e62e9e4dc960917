/*
 * Asks the ISurfAvailable provider at "/globalsurf/available" whether a combo is usable, and
 * resolves the route on each call. When no ISurfAvailable comes back, both checks return true, so
 * a missing provider never reports a combo as unavailable.
 */
package com.fenrorex.bridge.arouterservice.globalsurf

import com.alibaba.android.arouter.launcher.ARouter

import com.fenrorex.bridge.protocol.ISurfAvailable

object GlobalsurfAvailableService {
    /**
     *  检测套餐是否可用
     * */
    fun checkFunctionCombo(): Boolean {
        val obj = ARouter.getInstance().build("/globalsurf/available").navigation()
        if (obj != null && obj is ISurfAvailable){
            return obj.checkFunctionCombo()
        }
        return true
    }

    /**
     *  检测套餐是否可用
     * */
    fun checkSurfCombo(): Boolean {
        val obj = ARouter.getInstance().build("/globalsurf/available").navigation()
        if (obj != null && obj is ISurfAvailable){
            return obj.checkSurfCombo()
        }
        return true
    }
}
