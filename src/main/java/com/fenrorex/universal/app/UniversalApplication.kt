package com.fenrorex.universal.app

import android.app.Application
import android.content.Intent
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.config.PushSettings
import com.fenrorex.universal.network.NetworkMonitor
import com.fenrorex.universal.push.PushConfig
import com.fenrorex.universal.push.bpush.BPushHelper
import com.fenrorex.universal.push.bpush.BPushService
import com.fenrorex.universal.push.mpush.MPushHelper
import com.fenrorex.universal.push.mpush.MPushService

/**
 * The application base of the core library: it names the device, watches the network, parses the
 * config files, starts the push services with their config (the push server, this device) and
 * binds them.
 */
open class UniversalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val serial = DeviceInfo2.getDeviceSerial(this)
        ConfigHolder.AppInfoHolder.setConfig(Config2(serial, 0))
        NetworkMonitor.register(this)
        ConfigRepository.startConfigParsing(this)
        // the device's serial is its push account too
        val push = PushConfig(PushSettings.url(), serial, serial)
        startService(Intent(this, MPushService::class.java).putExtra("push_config", push))
        startService(Intent(this, BPushService::class.java).putExtra("push_config", push))
        MPushHelper.connect(this)
        BPushHelper.connect(this)
    }
}
