package com.fenrorex.bridge.sim

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/** Cloud-SIM manager. */
interface ISIMManager : IProvider {
    fun getCloudSIM(context: Context): SIMInfo?
    fun setDefaultDataSIM(context: Context, subId: Int): Int
    fun getSIMList(context: Context): List<SIMInfo>?
    fun startCloudSIMService(context: Context): Int
    fun stopCloudSIMService(context: Context): Int
}
