/*
 * Gives the mirai endpoint URLs and API key, choosing by the priority of the current app config,
 * where a null config or any other priority takes the default branch. Each URL method passes the
 * same address to ServerSettings.url in all three branches, so priority changes only the key.
 * getApiKey picks one of three keys for priority 8, 6 or anything else and logs the first four
 * characters.
 */
package com.fenrorex.mirai

import com.fenrorex.mirai.logging.EngineLogger
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.app.ConfigHolder

object MiraiConfig {

    fun getSpeakUrl(): String {
        return when (ConfigHolder.AppInfoHolder.getConfig()?.priority) {
            8 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/speak")
            6 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/speak")
            else -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/speak")
        }
    }

    fun getTranslateUrl(): String {
        return when (ConfigHolder.AppInfoHolder.getConfig()?.priority) {
            8 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/translate")
            6 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/translate")
            else -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/translate")
        }
    }

    fun getRecognizeUrl(): String {
        return when (ConfigHolder.AppInfoHolder.getConfig()?.priority) {
            8 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/recognize")
            6 -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/recognize")
            else -> ServerSettings.url("https://voicetrans.mirai-api.net/v1.0/recognize")
        }
    }

    fun getApiKey(): String {
        val key =  when (ConfigHolder.AppInfoHolder.getConfig()?.priority) {
            8 -> "MIRAI_API_KEY_PLACEHOLDER_A"
            6 -> "MIRAI_API_KEY_PLACEHOLDER_B"
            else -> "MIRAI_API_KEY_PLACEHOLDER_C"
        }
        // subSequence(0,4) requires a key of at least four characters, or it throws.
        EngineLogger.logCommon("Provider 15 : ${key.subSequence(0,4)}")
        return key
    }
}
