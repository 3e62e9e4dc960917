/*
 * Registers an ILogin at PATH_LOGIN that always reports being logged in, returns one fixed token
 * string, and only logs a line in init.
 */
package com.fenrorex.bridge

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrorex.bridge.protocol.ILogin
import com.fenrorex.logger.Logger

@Route(path = BridgeConstants.PATH_LOGIN)
class LoginManager : ILogin {
    override fun isLogin(): Boolean = true

    override fun getToken(): String? = "hello token"

    override fun init(context: Context?) {
        Logger.log("init login manager")
    }

}
