/*
 * Holds one upgrade's version data, description, package save path, forced flag, package type and
 * MD5; UpgradeDownload uses packetPath as the final rename target.
 */
package com.fenrorex.upgrade

internal data class UpgradeInfo(var version: String?,           // 版本号
                              var versionName: String?,         // 版本名
                              var description: String?,         // 升级描述
                              var packetPath: String,           // 升级包保存路径
                              var force: Boolean,               // 是否为强制升级
                              var packetType: Int,              // 升级包类型
                              var md5: String?)                 // MD5特征码
