package com.fenrorex.universal.push.mpush

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.config.RespondCfgBody
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.PacketHandler
import com.fenrorex.universal.utils.config.ConfigUpdater

/**
 * Takes the server's answer to a config request and downloads the config files it lists.
 */
class ConfigReplyHandler(private val service: MPushService) : PacketHandler {

    override fun handler(packet: Packet<*>, data: ByteArray?, push: IMPush) {
        val gson = GsonHolder.getGson()
        val body = packet.body?.let { gson.fromJson(gson.toJsonTree(it), RespondCfgBody::class.java) }
        if (body == null) {
            Logger.info("config reply without body")
            return
        }
        ConfigUpdater.updateConfigs(service, body)
    }
}
