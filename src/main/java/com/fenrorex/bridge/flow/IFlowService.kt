/*
 * Declares the flow-monitoring provider contract that FlowManagerService looks up and calls; a
 * null FlowComboParam is allowed when starting.
 */
package com.fenrorex.bridge.flow

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.fenrorex.bridge.entity.FlowComboParam

interface IFlowService: IProvider{
    fun startService(context: Context, bundle: FlowComboParam?)
    fun destroy()
    fun getDayResidueFlow()  : Long
    fun getDayFlowLimit() : Long
    fun isAllowHotspot():Boolean
}
