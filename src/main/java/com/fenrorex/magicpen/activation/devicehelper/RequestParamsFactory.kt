package com.fenrorex.magicpen.activation.devicehelper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.DeviceInfo2

class RequestParamsFactory{

    /**
     * 拼接请求参数
     *
     * {
     *     ver: [app版本号], // string
     *     sys: [操作系统], // string
     *     sysVer: [操作系统版本号], // string
     *     token: [用户token], // string
     *     body: body, // Object
     *     lang: [语言] // string
     * }
     *
     */
    companion object Builder {

        /**
         * Puts param under "body" next to ver, sys, sysVer, token and lang. Returns null only when
         * reading the app version throws NameNotFoundException.
         */
        fun buildParams(context: Context, param: Map<String, Any>): HashMap<String, Any>? {

            val headMap = HashMap<String, Any>()
            try {
                // ver app版本号
                val version = DeviceInfo2.getAppVersionName(context)
                headMap.put("ver", version ?: "")
                // sys 操作系统 android/ios
                headMap.put("sys", "andriod")
                // 操作系统版本号
                val sdkInt = Build.VERSION.SDK_INT
                // Sent as a string, so API level 28 becomes "28".
                headMap.put("sysVer", sdkInt.toString())
                // 用户token
                headMap.put("token", "")

                // body
                headMap.put("body", param)
                // 语言
                headMap.put("lang",DeviceInfo2.getLanguageTag() ?: "")

                return headMap
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error("包名没有找到")
                return null
            }
        }
    }
}
