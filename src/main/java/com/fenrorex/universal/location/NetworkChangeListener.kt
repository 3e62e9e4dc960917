/*
 * Marks the country cache stale on every reconnect; disconnect events change nothing.
 */
package com.fenrorex.universal.location

import com.fenrorex.universal.network.NetworkMonitor

internal class NetworkChangeListener : NetworkMonitor.NetworkListener {
    override fun onNetworkTransform(connected: Boolean, networkWork: Int) {
        if (connected) CountryCodeResolver.forceRefresh = true
    }
}
