/*
 * Collects the fixed storage paths for local speech recognition, TTS and translation files, plus
 * three pairs of lookup tables between numeric language ids and string names. Every path is built
 * once, when the object is first used, from the platform external storage directory or the shared
 * StoragePaths roots. Each pair maps one way by exact string match and back by id; unknown input
 * gives -1 or an empty string. The translation pair is not a full round trip, because ids 3, 4 and
 * 6 share one name that maps back only to 3.
 */
package com.fenrorex.ai.local

import android.os.Environment
import com.fenrorex.universal.config.StoragePaths

object LanguageMap {

    // Storage directories
    private val androidDataDir: String =
        "${Environment.getExternalStorageDirectory().absolutePath}/Android/data"
    /**
     * The Download folder inside another app's directory under Android/data.
     */
    private val microsoftDownloadDir: String =
        "${androidDataDir}/com.microsoft.translator/files/Download"
    /**
     * Root of the offline model folders; asrDir, ttsDir and mtDir below are subfolders of it.
     */
    private val offlineDir: String =
        "${StoragePaths.cacheDir}/offline"
    private val asrDir: String =
        "${offlineDir}/asr/gg"
    private val ttsDir: String =
        "${offlineDir}/tts/gg"
    private val mtDir: String =
        "${offlineDir}/mt/ms"
    private val backupDir: String =
        "${StoragePaths.internalDir}/com.fenrorex.ai.local/.backup"
    private val prefsBackupDir: String = "${backupDir}/prefs"
    private val languageBackupDir: String = "${backupDir}/language"

    fun getAndroidDataDir(): String = androidDataDir
    fun getMicrosoftDownloadDir(): String = microsoftDownloadDir
    fun getOfflineDir(): String = offlineDir
    fun getAsrDir(): String = asrDir
    fun getTtsDir(): String = ttsDir
    fun getMtDir(): String = mtDir


    // Locale tag <-> language id
    fun getLanguageId(tag: String): Int {
        // Matching is exact and case-sensitive, so "en-us" returns -1 here although it is a valid
        // voice name below.
        return when (tag) {
            "cmn-Hans-CN" -> 0
            "yue-Hant-HK" -> 1
            "en-US" -> 3
            "en-AU" -> 4
            "en-GB" -> 6
            "ja-JP" -> 18
            "de-DE" -> 11
            "ru-RU" -> 24
            "pt-BR" -> 22
            "fr-FR" -> 16
            "ko-KR" -> 19
            "es-ES" -> 12
            "nl-NL" -> 20
            "it-IT" -> 17
            else -> -1
        }
    }

    /**
     * Ids not listed, such as 2 or 5, give an empty string.
     */
    fun getLanguageTag(languageId: Int): String {
        return when (languageId) {
            0 -> "cmn-Hans-CN"
            1 -> "yue-Hant-HK"
            3 -> "en-US"
            4 -> "en-AU"
            6 -> "en-GB"
            18 -> "ja-JP"
            11 -> "de-DE"
            24 -> "ru-RU"
            22 -> "pt-BR"
            16 -> "fr-FR"
            19 -> "ko-KR"
            12 -> "es-ES"
            20 -> "nl-NL"
            17 -> "it-IT"
            else -> ""
        }
    }

    // Voice name <-> language id
    fun getSpeechLanguageId(tag: String): Int {
        // Voice names are lowercase, and "en-us" is the only one without a "-x-" suffix.
        return when (tag) {
            "cmn-cn-x-ssa" -> 0
            "yue-hk-x-jar" -> 1
            "en-us" -> 3
            "en-au-x-afh" -> 4
            "en-gb-x-fis" -> 6
            "ja-jp-x-htm" -> 18
            "de-de-x-nfh" -> 11
            "ru-ru-x-dfc" -> 24
            "pt-br-x-afs" -> 22
            "fr-fr-x-vlf" -> 16
            "ko-kr-x-ism" -> 19
            "es-es-x-ana" -> 12
            "nl-nl-x-tfb" -> 20
            "it-it-x-kda" -> 17
            else -> -1
        }
    }

    fun getSpeechLanguageTag(languageId: Int): String {
        return when (languageId) {
            0 -> "cmn-cn-x-ssa"
            1 -> "yue-hk-x-jar"
            3 -> "en-us"
            4 -> "en-au-x-afh"
            6 -> "en-gb-x-fis"
            18 -> "ja-jp-x-htm"
            11 -> "de-de-x-nfh"
            24 -> "ru-ru-x-dfc"
            22 -> "pt-br-x-afs"
            16 -> "fr-fr-x-vlf"
            19 -> "ko-kr-x-ism"
            12 -> "es-es-x-ana"
            20 -> "nl-nl-x-tfb"
            17 -> "it-it-x-kda"
            else -> ""
        }
    }

    // Language pair <-> language id
    fun getTranslationId(tag: String): Int {
        // Only the first two dot-separated parts are compared: "de.en.v1" becomes "de.en", giving
        // 11. A tag with fewer than two parts is compared whole.
        val path = tag.split(".")
        // Examples: "en" has one part and gives 3; "yue-hk-x-jar" has no dot and gives 1;
        // "zh-Hans.en.v2" is cut to "zh-Hans.en" and gives 0.
        val key = if (path.size < 2) tag else "${path[0]}.${path[1]}"
        return when (key) {
            "zh-Hans.en" -> 0
            "yue-hk-x-jar" -> 1
            "en" -> 3
            "de.en" -> 11
            "ru.en" -> 24
            "pt.en" -> 22
            "fr.en" -> 16
            "ko.en" -> 19
            "es.en" -> 12
            "nl.en" -> 20
            "ja.en" -> 18
            "it.en" -> 17
            else -> -1
        }
    }

    fun getTranslationPair(languageId: Int): String {
        return when (languageId) {
            0 -> "zh-Hans.en"
            1 -> "yue-hk-x-jar"
            // All three English ids share the pair "en", which getTranslationId maps back only to
            // 3.
            3,
            4,
            6 -> "en"
            18 -> "ja.en"
            11 -> "de.en"
            24 -> "ru.en"
            22 -> "pt.en"
            16 -> "fr.en"
            19 -> "ko.en"
            12 -> "es.en"
            20 -> "nl.en"
            17 -> "it.en"
            else -> ""
        }
    }
}
