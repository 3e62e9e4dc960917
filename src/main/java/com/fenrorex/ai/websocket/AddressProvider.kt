package com.fenrorex.ai.websocket

/**
 * The addresses (host and path, without the scheme) a service URL can be reached at.
 */
class AddressProvider {
    fun resolve(url: String): List<String>? {
        val start = url.indexOf("://")
        val address = if (start >= 0) url.substring(start + 3) else url
        return if (address.isEmpty()) null else listOf(address)
    }
}
