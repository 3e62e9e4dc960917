package com.fenrorex.universal.app

import android.app.Application
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.network.NetworkMonitor
import com.fenrorex.universal.push.bpush.BPushHelper
import com.fenrorex.universal.push.mpush.MPushHelper

/**
 * The application base of the core library: it names the device, watches the network, parses the
 * config files and binds the push services.
 */
open class UniversalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ConfigHolder.AppInfoHolder.setConfig(Config2(DeviceInfo2.getDeviceSerial(this), 0))
        NetworkMonitor.register(this)
        ConfigRepository.startConfigParsing(this)
        MPushHelper.connect(this)
        BPushHelper.connect(this)
    }
}
