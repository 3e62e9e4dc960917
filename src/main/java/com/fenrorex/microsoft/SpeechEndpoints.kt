package com.fenrorex.microsoft

import android.content.Context
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.device.ApiKeys
import com.fenrorex.universal.location.CountryCodeResolver

/**
 * Microsoft 语音服务按地区选择 Azure 区域、端点与 Key。
 *
 * 国家代码来源：[CountryCodeResolver]，按国家映射到
 * eastasia / southeastasia / westeurope / northeurope / eastus / westus，
 * 未知或为空时使用 eastasia。
 */
object SpeechEndpoints {

    // Azure region computed by the last getRegion call
    private var cachedRegion: String? = null

    /**
     * Returns the Azure region for the device's country and caches it.
     * The country code comes from CountryCodeResolver.
     */
    fun getRegion(context: Context): String {
        // The country is looked up again on every call, and the stored region is overwritten each
        // time. A null code maps to eastasia, and so does a mixed-case one such as "Cn".
        val country = CountryCodeResolver
            .getCachedCountryIso()
        cachedRegion = regionForCountry(country)
        // cachedRegion is only ever assigned non-null results, so this assertion does not throw.
        return cachedRegion!!
    }

    // Matches only all-upper or all-lower case codes; anything else falls back to eastasia
    private fun regionForCountry(isoAlpha2: String?): String = when (isoAlpha2) {
        // Asia East — eastasia
        "CN", "TW", "HK", "MO", "JP", "KR", "MN",
        "cn", "tw", "hk", "mo", "jp", "kr", "mn" -> "eastasia"

        // Asia Southeast / South — southeastasia
        "SG", "MY", "ID", "TH", "VN", "PH", "MM", "KH", "LA", "BN",
        "IN", "PK", "BD", "LK", "NP", "MV", "BTN", "TLS", "BT", "TL",
        "sg", "my", "id", "th", "vn", "ph", "mm", "kh", "la", "bn",
        "in", "pk", "bd", "lk", "np", "mv", "btn", "tls", "bt", "tl" -> "southeastasia"

        // Central Asia — eastasia
        "KZ", "UZ", "KG", "TM", "TJK",
        "kz", "uz", "kg", "tm", "tjk" -> "eastasia"

        // Western Europe — westeurope
        "AD", "AL", "AT", "BE", "BG", "CH", "CZ", "DE", "ES", "FR",
        "GB", "GI", "GR", "HU", "IE", "IT", "LI", "LU", "MC", "MT",
        "NL", "PL", "PT", "RO", "SI", "SK", "SM", "YU", "HRV", "MKD", "VAT", "HR", "MK", "VA",
        "ad", "al", "at", "be", "bg", "ch", "cz", "de", "es", "fr",
        "gb", "gi", "gr", "hu", "ie", "it", "li", "lu", "mc", "mt",
        "nl", "pl", "pt", "ro", "si", "sk", "sm", "yu", "hrv", "mkd", "vat", "hr", "mk", "va" -> "westeurope"

        // North Africa — westeurope
        "MA", "ma" -> "westeurope"

        // Northern / Eastern Europe — northeurope
        "BY", "DK", "EE", "FI", "IS", "LT", "LV", "MD", "NO", "RU", "SE", "YK", "UKR", "UA",
        "by", "dk", "ee", "fi", "is", "lt", "lv", "md", "no", "ru", "se", "yk", "ukr", "ua" -> "northeurope"

        // Americas North / Central — eastus
        "US", "CA", "MX", "GT", "BZ", "SV", "HN", "NI", "CR", "PA",
        "us", "ca", "mx", "gt", "bz", "sv", "hn", "ni", "cr", "pa" -> "eastus"

        // South America — westus
        "BR", "AR", "CL", "CO", "PE", "VE", "EC", "BO", "PY", "UY", "GY", "SR", "GF",
        "br", "ar", "cl", "co", "pe", "ve", "ec", "bo", "py", "uy", "gy", "sr", "gf" -> "westus"

        // Caribbean — westus
        "HT", "DO", "CU", "BS", "BB", "GD", "LC", "JAM", "JM",
        "ht", "do", "cu", "bs", "bb", "gd", "lc", "jam", "jm" -> "westus"

        // Oceania — eastus
        "AU", "NZ", "PG", "TO", "KIR", "PLW", "TUV", "VUT", "WSM", "KI", "PW", "TV", "VU", "WS",
        "au", "nz", "pg", "to", "kir", "plw", "tuv", "vut", "wsm", "ki", "pw", "tv", "vu", "ws" -> "eastus"

        // anything else, including null — eastasia
        else -> "eastasia"
    }

    /** STS token endpoint for the current region. */
    fun getTokenEndpoint(context: Context): String {
        // Resolving the region here also refreshes cachedRegion, so a getSpeechKey call right
        // after this returns the key for this endpoint's region.
        val region = getRegion(context)
        // An unrecognised region falls back to the East Asia URL, the same fallback getSpeechKey
        // uses, so endpoint and key still match.
        return ServerSettings.url(when (region) {
            "eastasia"      -> "https://eastasia.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "southeastasia" -> "https://southeastasia.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "eastus"        -> "https://eastus.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "eastus2"       -> "https://eastus2.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "westus"        -> "https://westus.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "westus2"       -> "https://westus2.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "westeurope"    -> "https://westeurope.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            "northeurope"   -> "https://northeurope.api.cognitive.microsoft.com/sts/v1.0/issueToken"
            else            -> "https://eastasia.api.cognitive.microsoft.com/sts/v1.0/issueToken"
        })
    }

    /** TTS endpoint for the current region. */
    fun getTtsEndpoint(context: Context): String {
        // Like getTokenEndpoint, this refreshes cachedRegion as a side effect, keeping a following
        // getSpeechKey in step with this URL.
        val region = getRegion(context)
        // An unrecognised region falls back to East Asia, matching the fallback in getSpeechKey.
        return ServerSettings.url(when (region) {
            "eastasia"      -> "https://eastasia.tts.speech.microsoft.com/cognitiveservices/v1"
            "southeastasia" -> "https://southeastasia.tts.speech.microsoft.com/cognitiveservices/v1"
            "eastus"        -> "https://eastus.tts.speech.microsoft.com/cognitiveservices/v1"
            "eastus2"       -> "https://eastus2.tts.speech.microsoft.com/cognitiveservices/v1"
            "westus"        -> "https://westus.tts.speech.microsoft.com/cognitiveservices/v1"
            "westus2"       -> "https://westus2.tts.speech.microsoft.com/cognitiveservices/v1"
            "westeurope"    -> "https://westeurope.tts.speech.microsoft.com/cognitiveservices/v1"
            "northeurope"   -> "https://northeurope.tts.speech.microsoft.com/cognitiveservices/v1"
            else            -> "https://eastasia.tts.speech.microsoft.com/cognitiveservices/v1"
        })
    }

    /**
     * The API key matching the cached region; an unknown or not yet
     * computed region falls back to the East Asia key.
     */
    fun getSpeechKey(context: Context): String {
        // Reads the cached value rather than calling getRegion, so the key follows whichever
        // region the last getRegion call stored. Before any such call the value is null and the
        // East Asia key is returned, even for a device outside Asia. Call getRegion (or an
        // endpoint getter) first so the key and endpoint agree.
        return when (cachedRegion) {
            "eastasia"      -> ApiKeys.getMicrosoftSpeechEA()
            "southeastasia" -> ApiKeys.getMicrosoftSpeechSEA()
            "eastus"        -> ApiKeys.getMicrosoftSpeechEUS()
            "eastus2"       -> ApiKeys.getMicrosoftSpeechEUS()
            "westus"        -> ApiKeys.getMicrosoftSpeechWUS()
            "westus2"       -> ApiKeys.getMicrosoftSpeechWUS()
            "westeurope"    -> ApiKeys.getMicrosoftSpeechWE()
            "northeurope"   -> ApiKeys.getMicrosoftSpeechNE()
            else            -> ApiKeys.getMicrosoftSpeechEA()
        }
    }

    /** Same key selection as getSpeechKey. */
    fun getRegionKey(context: Context): String =
        getSpeechKey(context)
}
