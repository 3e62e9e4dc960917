package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Login state and token. */
interface ILogin : IProvider {
    fun isLogin(): Boolean
    fun getToken(): String?
}
