/*
 * Maps the app's numeric language IDs to a speech language tag and to a device Locale. Both
 * functions cover the same 34 IDs, which are not contiguous (2 is absent, for instance), so adding
 * a language means adding an entry to each.
 */
package com.fenrorex.universal.audio

import java.util.Locale

/** 语言代码工具类 */
object LanguageCodes{

    /**
     * 将语言ID转换为【语音】语言代码
     * @param id 语言ID
     * @return 语言tag，如 zh-Hans
     */
    fun toLanguageCode(id:Int):String
    {
        // Regional variants collapse to a bare language, so IDs 3 through 8 all give "en" and 9
        // and 76 both give "ar"; only Chinese carries a script subtag. Unknown IDs give an empty
        // string, unlike the fallback in toLocale.
        return when(id)
        {
            // 语言 ID           语音 Code
            0 ->     "zh-Hans"   // zh_CN
            // ID 1 gives "yue" here but Locale zh-HK in toLocale, so the two outputs differ for
            // this language.
            1 ->     "yue"       // yue
            3 ->     "en"        // en_US
            6 ->     "en"        // en_GB
            4 ->     "en"        // en_AU
            5 ->     "en"        // en_CA
            7 ->     "en"        // en_IN
            8 ->     "en"        // en_NZ
            16 ->    "fr"        // fr_FR
            15 ->    "fr"        // fr_CA
            11 ->    "de"        // de_DE
            17 ->    "it"        // it_IT
            18 ->    "ja"        // ja_JP
            19 ->    "ko"        // ko_KR
            27 ->    "id"        // id_ID
            12 ->    "es"        // es_ES
            13 ->    "es"        // es_MX
            24 ->    "ru"        // ru_RU
            22 ->    "pt"        // pt_BR
            23 ->    "pt"        // pt_PT
            87 ->    "th"        // th_TH
            64 ->    "vi"        // vi_VN
            30 ->    "cs"        // cs_CZ
            20 ->    "nl"        // nl_NL
            21 ->    "pl"        // pl_PL
            61 ->    "ro"        // ro_RO
            59 ->    "hu"        // hu_HU
            9 ->     "ar"        // ar_EG
            76 ->    "ar"        // ar_SA
            10 ->    "da"        // da_DK
            14 ->    "fi"        // fi_FI
            25 ->    "sv"        // sv_SE
            86 ->    "hi"        // hi_IN
            92 ->    "ta"        // ta_IN
            else -> ""
        }
    }

    /** 转换为手机本地语言ID  */
    fun toLocale(id:Int) :Locale
    {
        // Named Locale constants are used where one exists and the rest are built from language
        // and country; an unknown ID falls back to the device's default Locale, so the result is
        // never null.
        return when (id)
        {
            6 -> Locale.UK                  // en_GB
            3 -> Locale.US                  // en_US
            5 -> Locale("en", "CA")
            4 -> Locale("en", "AU")
            8 -> Locale("en", "NZ")
            7 -> Locale("en", "IN")
            1 -> Locale("zh", "HK")
            0 -> Locale.CHINA               // zh_CN
            16 -> Locale.FRANCE             // fr_FR
            15 -> Locale("fr", "CA")
            18 -> Locale.JAPAN              // ja_JP
            19 -> Locale.KOREA              // ko_KR
            17 -> Locale.ITALY              // it_IT
            11 -> Locale.GERMANY            // de_DE
            13 -> Locale("es", "MX")
            12 -> Locale("es", "ES")
            21 -> Locale("pl", "PL")
            23 -> Locale("pt", "PT")
            22 -> Locale("pt", "BR")
            20 -> Locale("nl", "NL")
            24 -> Locale("ru", "RU")
            87 -> Locale("th", "TH")
            61 -> Locale("ro", "RO")
            25 -> Locale("sv", "SE")
            59 -> Locale("hu", "HU")
            76 -> Locale("ar", "SA")
            9 -> Locale("ar", "EG")
            64 -> Locale("vi", "VN")
            30 -> Locale("cs", "CZ")
            10 -> Locale("da", "DK")
            27 -> Locale("id", "ID")
            14 -> Locale("fi", "FI")
            92 -> Locale("ta", "IN")
            86 -> Locale("hi", "IN")
            else                  -> Locale.getDefault()
        }
    }
}
