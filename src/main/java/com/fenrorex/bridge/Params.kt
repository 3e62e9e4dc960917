/*
 * Registers ARouter's SerializationService at "/fenrorex/params" and passes every conversion to
 * the shared Gson from GsonFactory. json2Object takes a Class, while parseObject takes any Type,
 * so generic types can be parsed. init does nothing.
 */
package com.fenrorex.bridge

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.fenrorex.universal.gson.GsonFactory

import java.lang.reflect.Type

@Route(path = "/fenrorex/params")
class Params : SerializationService {

    override fun init(context: Context?) {

    }

    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T {
        return GsonFactory.getGson().fromJson(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return GsonFactory.getGson().toJson(instance)
    }

    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T {
        return GsonFactory.getGson().fromJson(input, clazz)
    }

}
