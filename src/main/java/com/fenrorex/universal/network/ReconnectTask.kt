/*
 * Runs detection for every provider when posted, as after a reconnect.
 */
package com.fenrorex.universal.network

object ReconnectTask : Runnable {
    override fun run() {
        NetworkDetector.detectAll()
    }
}
