/*
 * Specializes BaseDatabase for Packet entities, so the inherited insert, delete, update and query
 * methods all operate on Packet.
 */
package com.fenrorex.ai.local.db

import com.fenrorex.ai.local.db.dao2.Packet
import org.greenrobot.greendao.AbstractDao

class PacketDatabase : BaseDatabase<Packet, AbstractDao<Packet, Long>>() {

    override val dao: AbstractDao<Packet, Long>
        get() = TODO("not implemented")

    fun findPacket(langId: Int, type: Int): Packet? {
        throw NullPointerException()
    }
}
