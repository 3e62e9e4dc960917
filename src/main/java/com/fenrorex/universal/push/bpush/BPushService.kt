/*
 * A bound service whose binder hands its own instance to in-process callers. buildPush supplies a
 * BPushClient on the application context, and getHeartbeatAction gives that client's heartbeat
 * action string.
 */
package com.fenrorex.universal.push.bpush

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.fenrorex.universal.push.IPush
import com.fenrorex.universal.push.IPushService

/**
 * 推送服务
 **/
class BPushService : IPushService() {

    inner class LocalBinder : Binder() {
        fun getService(): BPushService = this@BPushService
    }

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    override fun buildPush(): IPush = BPushClient(applicationContext)
    override fun getHeartbeatAction(): String = "com.fenrorex.universal.hearbeat.bpush"
}
