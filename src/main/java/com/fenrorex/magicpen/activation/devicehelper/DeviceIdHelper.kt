/*
 * Returns the IMEI from DeviceInfo2. If the IMEI is null, blank or the literal "unknown", it
 * returns the Android ID instead.
 */
package com.fenrorex.magicpen.activation.devicehelper

import android.content.Context
import com.fenrorex.universal.audio.DeviceInfo2

object DeviceIdHelper {

    fun getDeviceId(context: Context): String {
        var deviceId = DeviceInfo2.getImei(context)
        if (deviceId.isNullOrBlank() || deviceId == "unknown") {
            deviceId = DeviceInfo2.getAndroidId(context)
        }
        return deviceId
    }
}
