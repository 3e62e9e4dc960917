package com.fenrorex.universal.push.mpush

import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.utils.config.ConfigUpdater

/**
 * Asks the server, over the push link, which config files are newer than the local copies; the
 * answer comes back to [ConfigReplyHandler].
 */
class ConfigPushTask(private val service: MPushService) : Runnable {

    override fun run() {
        val body = ConfigUpdater.buildRequestCfg(service)
        val packet = Packet("iq", QUERY, from = service.account, body = body)
        val json = GsonHolder.getGson().toJson(packet)
        val code = service.sendPush(json.toByteArray(Constant.PUSH_ENCODE))
        Logger.info("config request sent, code = $code")
    }

    companion object {
        const val QUERY = "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler"
    }
}
