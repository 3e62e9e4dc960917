package com.fenrorex.universal.push.bpush

import com.fenrorex.universal.push.PushConfig

/**
 * Runs on the common executor from startPush.
 */
internal class ConnectTask(private val client: BPushClient, private val config: PushConfig) : Runnable {
    override fun run() {
        if (client.starting.compareAndSet(false, true)) {
            try {
                // Any existing connection is destroyed first, so at most one is held after a
                // rebuild.
                if(client.hasStarted()) {
                    client.destroy()
                }
                val builder = client.buildConfig(config)
                builder.a(client.clientListener)
                client.connection = builder.b()
                client.connection!!.start()
            } finally {
                // Runs even if buildConfig or start throws, so a failed attempt never blocks later
                // ones.
                client.starting.set(false)
            }
        }
    }

}
