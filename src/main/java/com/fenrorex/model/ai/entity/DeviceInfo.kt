/*
 * Holds a device's identifiers, interface address strings, app and mark IDs, and a Long expiry
 * time; every field is non-null.
 */
package com.fenrorex.model.ai.entity

data class DeviceInfo(
    val sn: String,
    val deviceId: String,
    val imei: String,
    val imei2: String,
    val bluetooth: String,
    val wifiMac: String,
    val ethMac: String,
    val appId: String,
    val markId: String,
    val expiredTime: Long
)
