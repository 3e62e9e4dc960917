/*
 * Holds one upgrade reply: firmware type, forces, package size and difference, version, url and
 * md5.
 */
package com.fenrorex.upgrade.entity

data class UpgradeReply(
        var firmwareType: Int,
        var forces: Int,
        var packageSize: Long,
        var versionName: String?,
        var versionCode: String?,
        var url: String?,
        var md5: String?,
        var description: String?,
        var packageDifference: Int
)
