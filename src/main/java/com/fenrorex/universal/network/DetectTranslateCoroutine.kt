/*
 * Picks an endpoint for the item while connected and stores it under its provider in the translate
 * results; a held item lock skips the run.
 */
package com.fenrorex.universal.network

class DetectTranslateCoroutine(val item: Item): Runnable {
    override fun run() {
        while (item.lock.compareAndSet(false, true)) {
            if (NetworkMonitor.connected) {
                val result = NetworkDetector.chooseEndpoint(item)
                NetworkDetector.getTranslateResults().put(item.provider, result)
            }
            item.lock.set(false)
            break
        }
    }
}
