/*
 * Forwards flow-monitoring calls to the IFlowService provider at "/flow/fenrorex/monitor" and
 * looks the route up again on every call. Each method checks the result's type before calling it.
 * When no IFlowService comes back, starting and destroying do nothing, the two flow amounts return
 * -1 and the hotspot check returns true.
 */
package com.fenrorex.bridge.arouterservice.flow

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context

import com.fenrorex.bridge.entity.FlowComboParam
import com.fenrorex.bridge.flow.IFlowService

object FlowManagerService{
    /**
     *  开启流量监控服务
     * */
    fun startService(context: Context,bundle: FlowComboParam?){
        val obj = ARouter.getInstance().build("/flow/fenrorex/monitor").navigation()
        if (obj != null && obj is IFlowService){
            obj.startService(context ,bundle)
        }
    }

    /**
     *  销毁流量监控服务
     * */
    fun destroy(){
        val obj = ARouter.getInstance().build("/flow/fenrorex/monitor").navigation()
        if (obj != null && obj is IFlowService){
            obj.destroy()
        }
    }

    /**
     *  返回今天剩余的可使用的流量
     * */
    fun getDayResidueFlow():Long{
        val obj = ARouter.getInstance().build("/flow/fenrorex/monitor").navigation()
        if (obj != null && obj is IFlowService){
            return obj.getDayResidueFlow()
        }
        // This value is reached only when the route gave no IFlowService; a provider's own value
        // passes through unchanged.
        return  -1L
    }

    /**
     *  获取今天的流量总额
     * */
    fun getDayFlowLimit():Long{
        val obj = ARouter.getInstance().build("/flow/fenrorex/monitor").navigation()
        if (obj != null && obj is IFlowService){
            return obj.getDayFlowLimit()
        }
        return -1L
    }

    /**
     *  是否可以开启热点
     * */
    fun isAllowHotspot():Boolean{
        val obj = ARouter.getInstance().build("/flow/fenrorex/monitor").navigation()
        if (obj != null && obj is IFlowService){
            return obj.isAllowHotspot()
        }
        // Without a provider the hotspot is allowed rather than blocked.
        return true
    }
}
