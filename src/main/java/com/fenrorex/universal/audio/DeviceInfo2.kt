/*
 * Collects device identifiers, app and locale details, and helpers for URLs, MIME types and audio
 * levels. Everything is a call on one object, and the only stored state is serialCache. The
 * identifier getters swallow SecurityException and return empty strings. getDeviceSerial tries
 * several sources, checks them with SerialValidator and falls back to a stored "serial"
 * preference. Audio bytes pass through toShortArray before ApiKeys computes a level from them.
 */
package com.fenrorex.universal.audio

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.fenrorex.device.ApiKeys
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder
import java.net.URLConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

object DeviceInfo2 {

    /**
     * Null when the device has no default Bluetooth adapter.
     */
    val bluetoothAddress: String?
        get() = BluetoothAdapter.getDefaultAdapter()?.address

    init {
        val isBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN
    }

    fun getAndroidId(context: Context): String =
         Settings.Secure.getString(
             context.contentResolver, Settings.Secure.ANDROID_ID
         )

    /**
     * Never returns null: a missing device ID and a SecurityException both give an empty string.
     */
    fun getImei(context: Context): String? {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return tm.deviceId ?: ""
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return ""
    }

    fun getSecondImei(context: Context):String? {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Slot 1 is read only from API 23 on; older releases get an empty string.
            if (android.os.Build.VERSION.SDK_INT >= 23) tm.getDeviceId(1) ?: "" else ""
        } catch (e: SecurityException) {
            e.printStackTrace()
            ""
        }
    }

    val serialNumber: String?
        get() = if (Build.SERIAL.equals("0123456789ABCDEF", true)) null else Build.SERIAL

    private var serialCache: String? = null

    fun getDeviceSerial(context: Context): String {
        val serial: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Logger.print("q get serial: ${Build.getSerial()}")
                Build.getSerial()
            } catch (e: Exception) {
                e.printStackTrace()
                "unknown"
            }
        } else {
            if (serialCache == null || serialCache!!.isEmpty()) {

                val sn = SystemPropertyReader.getSystemProperty(
                    context,
                    "gsm.serial"
                )
                // Length is -1 when the property is missing, so that case reaches the null branch.
                // A null or empty result falls back to Build.SERIAL, so a 12-character property
                // yields Build.SERIAL. A 20-character property whose first 15 characters fail
                // validation is kept whole.
                val length = sn?.length ?: -1
                val priority = ConfigHolder.AppInfoHolder.getConfig()?.priority

                // type 10 keeps the full property; others use its first 15 characters when those are valid
                when {
                    priority == 10 -> sn
                    length >= 15 -> sn?.substring(0,15)?.takeIf {
                        SerialValidator.isValidSerial(it)
                    } ?: sn
                    else -> null
                }?.takeIf {it.isNotEmpty()}
                    ?: Build.SERIAL
            } else {
                serialCache
            }
        }

        val serialRet = serial!!

        // A serial that fails validation is replaced by the stored "serial" preference. If that
        // preference still holds its "invalid" default, the unvalidated serial is returned anyway.
        return if (SerialValidator.isValidSerial(serialRet)) serialRet else {
            ConfigPrefs.getPreference(context, "serial", "invalid")
                .takeIf { it != "invalid"} ?: serialRet
        }
    }

    fun getAppVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            versionName = context.getPackageManager().getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    fun getUrlBase(url: String): String {
        var domain = ""
        var path = url

        val domainStart = url.indexOf("://")
        if (domainStart != -1) {
            domain = url.substring(0, domainStart + 3)
            path = url.substring(domainStart + 3)
        }

        var pathStart = path.indexOf("/")
        if (pathStart != -1) {
            path = path.substring(0, pathStart + 1)
        }

        return domain + path
    }

    /**
     * Reads the bytes as 16-bit samples in the platform's native byte order. The short view holds
     * size/2 elements, so a trailing odd byte is dropped: 5 bytes give 2 shorts.
     */
    fun toShortArray(data: ByteArray): ShortArray {
        val byteBuffer = ByteBuffer.wrap(data)
        byteBuffer.order(ByteOrder.nativeOrder())

        val shortBuffer = byteBuffer.asShortBuffer()
        val shortArray = ShortArray(shortBuffer.limit())

        shortBuffer.get(shortArray)

        return shortArray
    }

    fun getAudioLevel(audio: ByteArray): Int {
        val dBs = ApiKeys.getVolumeDb(toShortArray(audio))
        return dBs
    }

    /**
     * Looks up the type by file-name extension and falls back to application/octet-stream when the
     * map has no entry.
     */
    fun getMimeType(path: String): String = URLConnection.getFileNameMap().getContentTypeFor(path) ?: "application/octet-stream"

    /**
     * Chinese is split by country into zh-TW, zh-HK or plain zh; unlisted languages return their
     * bare language code.
     */
    fun getLanguageTag(): String? {
        return when (Locale.getDefault().language) {
            "en" -> "en"
            "zh" -> when (Locale.getDefault().country) {
                "TW" -> "zh-TW"
                "HK" -> "zh-HK"
                else -> "zh"
            }
            "ru" -> "ru-RU"
            "fr" -> "fr-FR"
            "it" -> "it-IT"
            "es" -> "es-ES"
            "ja" -> "ja-JP"
            "ko" -> "ko-KR"
            "vi" -> "vi"
            "nl" -> "nl-NL"
            "pt" -> "pt-PT"
            else -> Locale.getDefault().language
        }
    }


}
