/*
 * Holds one provider's token and host endpoints, its priority, and the lock its detection runs
 * share.
 */
package com.fenrorex.universal.network

import java.util.concurrent.atomic.AtomicBoolean

data class Item(
    val provider: Int,
    val tokenUrl: String?,
    val tokenPort: Int,
    val hostUrl: String,
    val hostPort: Int,
    val lock: AtomicBoolean,
    val priority: Int
)
