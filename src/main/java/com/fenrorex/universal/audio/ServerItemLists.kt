/*
 * Holds three process-wide mutable lists of Item entries, one each for synthesis, recognition and
 * translation. It also has checks that decide whether a provider number can serve a given id. The
 * checks accept a fixed set of provider numbers outright. Any other number is looked up in
 * ConfigRepository's context-free ISO tables, and a null lookup means false. Each entry carries
 * its own AtomicBoolean, which starts false and can be flipped from any thread without a lock. The
 * lists themselves are plain mutable lists.
 */
package com.fenrorex.universal.audio

import com.fenrorex.universal.network.Item
import java.util.concurrent.atomic.AtomicBoolean

object ServerItemLists {
    /**
     * The checks below test the numbers 16, 4 and 17, which appear here as first arguments. The
     * last argument counts up from 1 to 9 in list order.
     */
    val ttsItems = mutableListOf(
            Item(0, "", 443, "openapi.openspeech.cn", 80, AtomicBoolean(false), 1),
            Item(3, "", 443, "vop.baidu.com", 80, AtomicBoolean(false), 2),
            Item(1, "www.googleapis.com", 443, "translate.google.com", 443, AtomicBoolean(false), 3),
            Item(2, "eastasia.api.cognitive.microsoft.com", 443, "eastasia.tts.speech.microsoft.com", 443, AtomicBoolean(false), 4),
            Item(
                    17,
                    "",
                    443,
                    "www.partner.voicehub.example",
                    9999,
                    AtomicBoolean(false),
                    5
            ),
            Item(16, "", 443, "tts-api.vendor.example", 443, AtomicBoolean(false), 6),
            Item(4, "www.speech.voicehub.example", 80, "hk.speech.voicehub.example", 80, AtomicBoolean(false), 7),
            Item(15, "", 80, "gcp.mirai-api.net", 443, AtomicBoolean(false), 8),
            Item(7, "", 443, "api.soltavex.com", 8888, AtomicBoolean(false), 9)
    )

    /**
     * Entries 21 and 20 have identical hosts and ports, but only 20 is in isRecognizeAvailable's
     * pass list. The last arguments run from 1 to 11.
     */
    val sttItems = mutableListOf(
            Item(0, "", 443, "openapi.openspeech.cn", 80, AtomicBoolean(false), 1),
            Item(3, "", 443, "vop.baidu.com", 80, AtomicBoolean(false), 2),
            Item(1, "www.googleapis.com", 443, "speech.googleapis.com", 443, AtomicBoolean(false), 3),
            Item(21, "www.speech.voicehub.example", 80, "hk.speech.voicehub.example", 80, AtomicBoolean(false), 4),
            Item(20, "www.speech.voicehub.example", 80, "hk.speech.voicehub.example", 80, AtomicBoolean(false), 5),
            Item(2, "", 443, "eastasia.stt.speech.microsoft.com", 443, AtomicBoolean(false), 6),
            Item(
                    17,
                    "",
                    443,
                    "www.partner.voicehub.example",
                    9999,
                    AtomicBoolean(false),
                    7
            ),
            Item(16, "", 443, "stt-api.vendor.example", 443, AtomicBoolean(false), 8),
            Item(4, "www.speech.voicehub.example", 80, "hk.speech.voicehub.example", 80, AtomicBoolean(false), 9),
            Item(15, "", 80, "gcp.mirai-api.net", 443, AtomicBoolean(false), 10),
            Item(7, "", 443, "api.soltavex.com", 8888, AtomicBoolean(false), 11)
    )

    /**
     * Unlike the other two lists, the last argument here starts at 0 and runs to 11. Entry 15 uses
     * 443 in both port slots, where the other lists give it 80 and 443.
     */
    val translateItems = mutableListOf(
            Item(
                    7,
                    "",
                    443,
                    "api.soltavex.com",
                    8888,
                    AtomicBoolean(false),
                    0
            ),
            Item(1, "www.googleapis.com", 443, "translation.googleapis.com", 443, AtomicBoolean(false), 1),
            Item(2, "", 443, "api.cognitive.microsofttranslator.com", 443, AtomicBoolean(false), 2),
            Item(5, "", 443, "openapi.youdao.com", 443, AtomicBoolean(false), 3),
            Item(3, "", 443, "fanyi-api.baidu.com", 443, AtomicBoolean(false), 4),
            Item(
                    17,
                    "",
                    443,
                    "www.partner.voicehub.example",
                    9999,
                    AtomicBoolean(false),
                    5
            ),
            Item(16, "", 443, "translate-api.vendor.example", 443, AtomicBoolean(false), 6),
            Item(4, "www.speech.voicehub.example", 80, "hk.speech.voicehub.example", 80, AtomicBoolean(false), 7),
            Item(14, "", 443, "nmt.xmu.edu.cn", 443, AtomicBoolean(false), 8),
            Item(13, "", 443, "translate.classiii.info", 443, AtomicBoolean(false), 9),
            Item(15, "", 443, "gcp.mirai-api.net", 443, AtomicBoolean(false), 10),
            Item(18, "", 443, "api.open.newtranx.com", 443, AtomicBoolean(false), 11)
    )

    // These providers are accepted without an ISO table lookup
    fun isRecognizeAvailable(source: Int, type: Int): Boolean {
        // Example: source 20 is true for any type. Source 21 is true only if recognizeIso(21,
        // type) finds an entry in table 0.
        return if (source == 16 || source == 4
                || source == 20 || source == 17) {
            true
        } else {
            ConfigRepository.recognizeIso(source, type) != null
        }
    }

    fun isSynthesisAvailable(source: Int, type: Int): Boolean {
        // The pass list here has no 20, so source 20 goes through the synthesis ISO table like any
        // other provider.
        return if (source == 16 || source == 4
                || source == 17) {
            true
        } else {
            ConfigRepository.synthesisIso(source, type) != null
        }
    }

    fun isTranslateAvailable(source: Int, origin: Int, target: Int): Boolean {
        // Both origin and target must resolve in table 2 under the same source. For example, a
        // found origin with a missing target gives false. The && skips the second lookup once the
        // first fails.
        return if (source == 16 || source == 4
                || source == 17) {
            true
        } else {
            ConfigRepository.translateIso(source, origin) != null && ConfigRepository.translateIso(
                    source,
                    target
            ) != null
        }
    }

}
