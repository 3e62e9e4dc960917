package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Registry of service instances shared between modules. */
interface IMessageManagerApi : IProvider {
    fun registerServiceInstance(key: String, serviceInstance: Any)
    fun getServiceInstance(key: String): Any
    fun unregisterServiceInstance(key: String)
    fun destory()
}
