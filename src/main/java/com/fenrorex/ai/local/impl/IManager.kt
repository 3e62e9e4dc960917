package com.fenrorex.ai.local.impl

import com.fenrorex.ai.local.db.dao2.LocalPacket

/**
 * Manager of the offline language packets.
 */
interface IManager {
    fun setCallback(callback: ICallback)

    fun getPacketList(): List<LocalPacket>?

    fun startDownload(packet: LocalPacket)

    fun pauseDownload(packet: LocalPacket)

    fun checkUpdate(): Boolean

    fun deletePacket(langId: Int): Boolean

    fun destroy()
}
