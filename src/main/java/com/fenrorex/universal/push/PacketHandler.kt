/*
 * Handles a packet and its optional bytes; registered on IMPush by tag and sub-tag.
 */
package com.fenrorex.universal.push

import com.fenrorex.universal.entity.push.Packet

interface PacketHandler {
    fun handler(packet: Packet<*>, data: ByteArray?, push: IMPush)
}
