package com.fenrorex.ai.local.impl

import com.fenrorex.ai.local.db.dao2.LocalPacket

/**
 * Told when the offline packets change.
 */
interface ICallback {
    fun onUpdate(state: Int)

    fun onRefresh(packets: List<LocalPacket>?)
}
