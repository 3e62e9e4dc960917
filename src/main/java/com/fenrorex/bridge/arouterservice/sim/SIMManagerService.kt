/*
 * Wraps the ISIMManager provider at the "/mifi/ucloudlink/manager" route, resolves it again on
 * every call and passes the caller's Context through. Each method calls the provider only after a
 * null check and a type check. Without an ISIMManager, the two info lookups return null, and the
 * set-default, start and stop calls return -1.
 */
package com.fenrorex.bridge.arouterservice.sim

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context

import com.fenrorex.bridge.sim.ISIMManager
import com.fenrorex.bridge.sim.SIMInfo

object SIMManagerService{
    /**
     *  返回云卡信息
     *  @param context 上下文
     * */
    fun getCloudSIMInfo(context: Context):SIMInfo?{
        val obj = ARouter.getInstance().build("/mifi/ucloudlink/manager").navigation()
        if (obj != null && obj is ISIMManager){
            return obj.getCloudSIM(context)
        }
        return null
    }

    /**
     * 选择默认的数据卡
     * */
    fun setDefaultDataSIM(context: Context, subId: Int):Int{
        val obj = ARouter.getInstance().build("/mifi/ucloudlink/manager").navigation()
        if (obj != null && obj is ISIMManager){
            // subId is forwarded without any check, and the int result comes straight from the
            // provider.
            return obj.setDefaultDataSIM(context ,subId)
        }
        return -1
    }

    /**
     * 返回所有的的sim卡信息
     * */
    fun getSIMCards(context: Context):List<SIMInfo>?{
        val obj = ARouter.getInstance().build("/mifi/ucloudlink/manager").navigation()
        if (obj != null && obj is ISIMManager){
            // A null here can mean either that there is no provider or that the provider returned
            // a null list.
            return obj.getSIMList(context)
        }
        return null
    }

    /**
     * 开启MFI 服务 uCloud 服务
     * */
    fun startCloudSIMService(context: Context):Int{
        val obj = ARouter.getInstance().build("/mifi/ucloudlink/manager").navigation()
        if (obj != null && obj is ISIMManager){
            return obj.startCloudSIMService(context)
        }
        return -1
    }

    /**
     * 停止MFI 服务 uCloud 服务
     * */
    fun stopCloudSIMService(context: Context):Int{
        val obj = ARouter.getInstance().build("/mifi/ucloudlink/manager").navigation()
        if (obj != null && obj is ISIMManager){
            return obj.stopCloudSIMService(context)
        }
        return -1
    }
}
