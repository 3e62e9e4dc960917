/*
 * A Runnable that builds and starts the client's connection away from the caller's thread,
 * destroying any previous connection first. The starting flag makes overlapping runs return at
 * once, and the finally block resets it even when building throws.
 */
package com.fenrorex.universal.push.mpush

import com.fenrorex.universal.push.PushConfig

internal class PushStarter(private val client: MPushClient, private val config: PushConfig) : Runnable {

    override fun run() {
        if (client.starting.compareAndSet(false, true)) {
            try {
                if (client.hasStarted()) {
                    client.destroy()
                }

                val builder = MPushClient.buildConnection(client, config)
                builder.a(client.connectionListener)
                client.connection = builder.b()

                client.connection!!.start()
            } finally {
                client.starting.set(false)
            }
        }
    }

}
