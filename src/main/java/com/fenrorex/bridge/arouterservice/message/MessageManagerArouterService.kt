package com.fenrorex.bridge.arouterservice.message

import com.alibaba.android.arouter.launcher.ARouter

import com.fenrorex.bridge.protocol.IMessageManagerApi

class MessageManagerArouterService {
    /**
     * Every method casts the route result without a type check, so a different result throws;
     * a null result is skipped, except in getServiceInstance, where it throws.
     */
    companion object {
        fun registerServiceInstance(key: String, serviceInstance: Any) {
            (ARouter.getInstance().build("/common_service/message_manager").navigation() as IMessageManagerApi?)
                    ?.registerServiceInstance(key, serviceInstance)
        }

        fun getServiceInstance(key: String): Any {
            return (ARouter.getInstance().build("/common_service/message_manager").navigation() as IMessageManagerApi)!!
                    .getServiceInstance(key)
        }

        fun unregisterServiceInstance(key: String) {
            (ARouter.getInstance().build("/common_service/message_manager").navigation() as IMessageManagerApi?)
                    ?.unregisterServiceInstance(key)
        }

        fun destoryCommonService() {
            (ARouter.getInstance().build("/common_service/message_manager").navigation() as IMessageManagerApi?)
                    ?.destory()
        }
    }
}
