/*
 * Mutable record whose langId and state default to -1, progress to 0 and each Packet reference to
 * null.
 */
package com.fenrorex.ai.local.db.dao2

data class LocalPacket(var langId: Int = -1,
                       var state: Int = -1,
                       var progress: Int = 0,
                       var asrPacket: Packet? = null,
                       var ttsPacket: Packet? = null,
                       var mtPacket: Packet? = null)
