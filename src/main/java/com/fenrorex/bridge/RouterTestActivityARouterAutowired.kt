/*
 * Reads "name" and "age" from the target activity's intent and resolves the login service by its
 * route. Because of this, inject needs the activity's intent to be in place before it is called.
 */
package com.fenrorex.bridge

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrorex.bridge.protocol.ILogin

// Fills the route parameters of RouterTestActivity; ARouter finds this class by its name.
open class `RouterTestActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a RouterTestActivity.
        val substitute = target as RouterTestActivity
        substitute.name = substitute.intent.getStringExtra("name")
        // The !! throws if age was set to null before injection; otherwise the current value, -1
        // by default, is used when the extra is absent.
        substitute.age = substitute.intent.getIntExtra("age", substitute.age!!)
        substitute.login = ARouter.getInstance().build("/fenrorex/login").navigation() as ILogin?
    }
}
