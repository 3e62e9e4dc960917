package com.fenrorex.ai.local.db.dao2

/**
 * One part (type 0 asr, 1 tts, 2 mt) of a language's offline packet, with its install state
 * (0 none, 1 loading, 2 downloaded, 3 file present, 4 installed, 5 pushing) and byte counts.
 */
class Packet {
    var type: Int = 0
    var langId: Int = 0
    var provider: Int = 0
    var appVersion: String? = null
    var packVersion: String? = null
    var filePath: String? = null
    var md5: String? = null
    var url: String? = null
    var state: Int = 0
    var totalBytes: Long = 0
    var readBytes: Long = 0
    var packageSize: Long = 0

    override fun toString(): String =
            "Packet(type=$type, langId=$langId, provider=$provider, state=$state, filePath=$filePath)"
}
