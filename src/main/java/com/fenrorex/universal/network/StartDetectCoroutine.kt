/*
 * Runs one detection pass when connected and no pass is already running. It launches detection,
 * pauses, waits, builds the result lists and releases the running flag, then posts a reset five
 * seconds later if the results are invalid.
 */
package com.fenrorex.universal.network

import com.fenrorex.logger.Logger

class StartDetectCoroutine(val provider: Int): Runnable {
    private fun startDetect() {
        if (NetworkMonitor.connected == true
            && NetworkDetector.getRunning().compareAndSet(false, true)) {
            Logger.log("start detect : $provider")

            NetworkDetector.launchDetection(provider)

            // Provider -1 pauses five seconds before waiting, and any other provider pauses one
            // second.
            var sleep: Long = if (provider == -1) 5000L else 1000L
            NetworkDetector.sleepMillis(sleep)

            NetworkDetector.waitForDetection()

            NetworkDetector.buildResultLists()

            NetworkDetector.getRunning().set(false)

            if (NetworkDetector.checkResultInvalid()) {
                sleep = 5_000
                NetworkDetector.getMainHandler().postDelayed(ResetDetectTask, sleep)
            }
        }
    }

    override fun run() {
        startDetect()
    }
}
