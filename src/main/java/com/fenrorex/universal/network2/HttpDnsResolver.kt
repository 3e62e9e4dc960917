package com.fenrorex.universal.network2

import android.content.Context
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * Name resolution for the push links: the system's answer, remembered for a while so a reconnect
 * still finds the server when the name service is slow or down.
 */
class HttpDnsResolver private constructor(context: Context) {

    private class Entry(val addresses: List<InetAddress>, val time: Long)

    private val cache = ConcurrentHashMap<String, Entry>()

    val httpDns: Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val now = System.currentTimeMillis()
            val cached = cache[hostname]
            if (cached != null && now - cached.time < TTL_MS) {
                return cached.addresses
            }
            return try {
                Dns.SYSTEM.lookup(hostname).also { cache[hostname] = Entry(it, now) }
            } catch (e: UnknownHostException) {
                cached?.addresses ?: throw e
            }
        }
    }

    companion object {

        private const val TTL_MS = 10 * 60 * 1000L

        @Volatile
        private var resolver: HttpDnsResolver? = null

        @JvmStatic
        fun getInstance(context: Context): HttpDnsResolver {
            return resolver ?: synchronized(HttpDnsResolver::class.java) {
                resolver ?: HttpDnsResolver(context.applicationContext).also { resolver = it }
            }
        }
    }
}
