/*
 * Clears the invalid flag, then reruns all detection once posted after invalid results.
 */
package com.fenrorex.universal.network

object ResetDetectTask : Runnable {
    override fun run() {
        NetworkDetector.setInvalid(false)
        NetworkDetector.detectAll()
    }
}
