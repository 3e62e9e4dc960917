/*
 * Shows a test screen whose fields ARouter injects before the layout is set, then displays the
 * name and age and logs the login state. inject runs before super.onCreate, so the fields are
 * ready when the views are bound.
 */
package com.fenrorex.bridge

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.fenrorex.bridge.protocol.ILogin
import com.fenrorex.logger.Logger

class RouterTestActivity : AppCompatActivity() {

    @JvmField
    var login : ILogin? = null

    @JvmField
    var name : String? = null
    /**
     * It stays -1 when the intent has no "age" extra, because the injector passes the current
     * value as the default.
     */
    @JvmField
    var age : Int? = -1

    override fun onCreate(savedInstanceState: Bundle?) {

        ARouter.getInstance().inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_acitivity)

        findViewById<TextView>(R.id.name)?.text = name
        findViewById<TextView>(R.id.age)?.text = "$age"

        Logger.log("login : ${login?.isLogin()}, token : ${login?.getToken()}")

    }

}
