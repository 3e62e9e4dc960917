/*
 * Holds one probe outcome: connected or not, elapsed milliseconds, and provider, which defaults to
 * -1.
 */
package com.fenrorex.universal.network

data class TcpingState(
    val connect:Boolean,
    val elapsed: Long,
    val provider: Int = -1
    ) {
    override fun toString(): String = "TcpingState(connect=$connect, elapsed=$elapsed, provider=$provider)"
}
