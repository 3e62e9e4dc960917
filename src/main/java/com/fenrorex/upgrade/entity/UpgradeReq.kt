/*
 * Groups the identifiers and product model, which are fixed, with the app version, firmware
 * version and from, which can be reassigned.
 */
package com.fenrorex.upgrade.entity

data class UpgradeReq(
        //本地序列号（对应项目环境）
        val uniqueIdentification: Int,
        //当前蓝牙设备UniqueNumber
        val uniqueNumber: String,
        //产品型号
        val productModel: String,
        //当前app版本号
        var versionName: String?,
        //蓝牙设备版本号
        var firmwareVersion: String?,
        //是否在蓝牙连接下请求版本更新
        var from: Int
)
