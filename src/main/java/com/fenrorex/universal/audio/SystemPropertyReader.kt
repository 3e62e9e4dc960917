/*
 * Reads Android system properties by loading android.os.SystemProperties through reflection and
 * invoking its static get(key, default); the generic overload does the work and the String
 * overloads wrap it.
 */
package com.fenrorex.universal.audio

import android.content.Context
import java.lang.reflect.InvocationTargetException

/**
 * 获取系统属性的类
 */
object SystemPropertyReader {

    /**
     * @param key 例如 ro.build.version.release
     * @param defaultVal 默认值
     * 反射调用系统属性的类
     */
    fun <T : Any>  getSystemProperty(context: Context, key:String, defaultVal:T):T?{
        var prop: T? = null
        try {
            val ClsSystemProperties = context.classLoader.loadClass("android.os.SystemProperties")
            // Parameter types come from the arguments' runtime classes, so only a String default
            // finds get(String, String); other types raise NoSuchMethodException, which is logged
            // and yields null.
            val systemPropertyGet = ClsSystemProperties.getMethod("get",
                key.javaClass,
                defaultVal.javaClass)

            val invoke = systemPropertyGet.invoke(ClsSystemProperties, key, defaultVal)

            if(invoke != null) {
                prop = invoke as T
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return prop
    }

    fun  getSystemProperty(context: Context, key:String): String?{
        return  getSystemProperty(context, key,"")
    }

    fun getSystemProperty(context: Context, key:String,def:String):String{
        // The cast to Any selects the generic overload rather than this one, and a null result
        // falls back to def.
        return  getSystemProperty(context,key,def as Any) as String? ?: def
    }
}
