package com.fenrorex.universal.network

class ConnectivityListener : NetworkMonitor.NetworkListener {
    override fun onNetworkTransform(state: Boolean, type: Int) {
        if (state == true) {
            // A reconnect waits two seconds before detection runs again; a disconnect drops the
            // stale results.
            NetworkDetector.handler.postDelayed(ReconnectTask, 2000)
        } else {
            NetworkDetector.clearResults()
        }

    }
}
