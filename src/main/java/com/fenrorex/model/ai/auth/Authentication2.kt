package com.fenrorex.model.ai.auth

import android.content.Context
import android.content.SharedPreferences
import cn.hutool.core.util.CharsetUtil
import cn.hutool.core.util.HexUtil
import cn.hutool.core.util.StrUtil
import cn.hutool.crypto.SecureUtil
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.model.ai.entity.DeviceInfo
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.NetworkUtils
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.gson.GsonFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class Authentication2 {

    private var accessKey: String? = null
    private var secretKey: String? = null
    private var softChannel: String? = null
    private var contextRef: WeakReference<Context?>? = null
    private val prefix = "646F73"
    private val suffix = "6D6F6E6F"
    private val appKey = "530A0FD066A9B9AFA0"
    private val keyLength = 32
    private val splitIndex = keyLength - 14

    private val prefs = ".fenrorex.xml"
    private val prefsKey = "a"

    //state
    private val idleState = 0
    private val verifyingState = 1

    private var resultCode = -1// 0 : success
    private var markId: String? = null
    private val verifyState = AtomicInteger(idleState)

    companion object {

        private var INSTNACE: Authentication2? = null

        fun getInstance(context: Context): Authentication2 {
            if (INSTNACE == null) {
                synchronized(Authentication2::class.java) {
                    if (INSTNACE == null) {
                        INSTNACE = Authentication2(context);
                    }
                }
            }

            val ctx = INSTNACE?.contextRef?.get();
            if (ctx == null) {
                INSTNACE?.contextRef = WeakReference(context);
            }

            return INSTNACE!!;
        }

    }

    constructor(context: Context) {
        this.contextRef = WeakReference(context);
    }

    fun verify4(accessKey: String, secretKey: String) {
        verify3(accessKey, secretKey, softChannel);
    }

    fun verify3(accessKey: String, secretKey: String, softChannel: String?) {
        verify2(ServerSettings.url("https://www.cloud-service.example/webapi/"), accessKey, secretKey, softChannel);
    }

    fun verify2(baseUrl: String, aKey: String, sKey: String, sChannel: String?) {
        this.accessKey = aKey;
        this.secretKey = sKey;
        this.softChannel = sChannel;

        Logger.info("""start verify, ${verifyState.get()}""");

        // 验证过程中，不再执行
        if (verifyState.compareAndSet(idleState, verifyingState)) {
            val deviceInfo = buildDeviceInfo();
            markId = deviceInfo.markId;

            if (needsCloudVerify(deviceInfo, sKey)) {// 未缓存 || 已过期
                resultCode = verifyWithCloud(baseUrl, deviceInfo, aKey, sKey, sChannel);
            } else {
                // 本地缓存有效，直接返回成功
                resultCode = 0;
            }
            verifyState.set(idleState);
        }
    }

    fun getMarkId(): String? {
        return markId;
    }

    fun getToken(callback: AuthCallback?) {
        Logger.info("""state : ${resultCode}""");

        if (resultCode == 0) {
            callback?.onResult(resultCode);
        } else {
            GlobalScope.launch {
                if (verifyState.get() != idleState) {// 认证进行时，等待
                    Logger.info("""verify running : ${verifyState.get()}""");
                    var count = 0;
                    while (verifyState.get() == verifyingState && count++ < 60) {// max wait 6s
                        sleep(100);
                    }
                } else {
                    val ak = accessKey;
                    val sk = secretKey;
                    if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
                        resultCode = 1005;
                    } else {
                        verify4(ak, sk);
                    }
                }
                callback?.onResult(resultCode);
            }
        }
    }

    fun getAuthResult(): Int {
        if (resultCode == 0) {
            return resultCode;
        }
        if (verifyState.get() != idleState) {// 认证进行时，等待
            var count = 0;
            while (verifyState.get() == verifyingState && count++ < 60) {// max wait 6s
                sleep(100);
            }
        } else {
            val ak = accessKey;
            val sk = secretKey;
            if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
                resultCode = 1005;
            } else {
                verify4(ak, sk);
            }
        }

        return resultCode;
    }

    /**
     * 验证
     */
    private fun verifyWithCloud(baseUrl: String, deviceInfo: DeviceInfo, aKey: String?, sKey: String, sChannel: String?): Int {
        var code = 1007;

        // 生成一个随机密码
        val randomKey = generateRandomKey()
        // 将正常设备信息编码
        val origDevInfoJson = GsonFactory.getGson().toJson(deviceInfo)
        val origDevInfoKey = toKey(prefix + randomKey + suffix)
        val encDevInfoJson = encrypt(origDevInfoJson, origDevInfoKey)

        val info = AuthInfo(encDevInfoJson, randomKey, aKey, sKey, sChannel,
                contextRef?.get()?.let { DeviceInfo2.getAppVersionName(it) })
        val baseMsg = BaseMsg(info)

        try {
            Logger.info("""cloud verify""");
            val response: BaseReply<AuthInfo>? =
                    IService.Creator.newService(baseUrl).verify(baseMsg).execute().body();

            code = response?.code ?: 1007;
            if (code != 8000) {// 8000 : cloud auth success
                Logger.warn("""auth failure : ${code}""");
                saveContent("");
            } else {// 加密信息验证
                val resultInfo = response?.body;
                if (resultInfo == null) {
                    Logger.warn("""auth info is null""");
                } else {// 解密容器信息，得到设备信息做同步
                    val key = prefix + resultInfo.decryptKey + suffix;
                    val orignText = resultInfo.deviceInfo;
                    val resultKey = toKey(key);
                    val text = decrypt(orignText, resultKey) ?: ""

                    // 解密设备正常设备信息
                    try {
                        val deviceInfo2 = GsonFactory.getGson().fromJson(
                                text,
                                DeviceInfo::class.java
                        )
                        if (deviceInfo2.markId == deviceInfo.markId
                                && deviceInfo2.deviceId == deviceInfo.deviceId
                                && deviceInfo2.appId == deviceInfo.appId
                                && deviceInfo2.imei == deviceInfo.imei) {// 本地容器信息有效
                            // 将容器密钥和设备信息编码保存
                            val orignEncryptKey = buildKey(sKey)
                            val k = resultInfo.decryptKey + resultInfo.deviceInfo
                            val ek = toKey(orignEncryptKey)

                            saveContent(encrypt(k, ek));

                            resultCode = 0;
                            code = 0;
                            Logger.info("""auth device info is valid""");
                        } else {// 验证失败
                            Logger.warn("""auth device info invalid, ${deviceInfo2}""");
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return code;
    }

    private fun buildKey(keys: String): String {
        var orignEncryptKey = ""
        val length = keys.length
        if (length > keyLength) {
            orignEncryptKey = StringBuilder().append(keys.substring(0, 16))
                    .append(keys.substring(length - 16, length)).toString()
        } else if (length < 16) {
            val appendSize = keyLength - length
            val sb = StringBuilder()
            for (i in 0 until appendSize) {
                sb.append(String.format("%01X", i % 16))
            }
            orignEncryptKey = keys + sb
        } else {
            orignEncryptKey = keys
        }
        return orignEncryptKey;
    }

    private fun getPrefs(): SharedPreferences {
        //Context.MODE_PRIVATE : 指定该SharedPreferences数据只能被本应用程序读、写
        return getContext2().getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

    /**
     * 缓存最新的密钥
     */
    private fun saveContent(content: String) {
        getPrefs().edit().putString(prefsKey, content).apply();
    }

    /**
     * 检查本地缓存
     */
    private fun needsCloudVerify(dInfo: DeviceInfo, sKey: String): Boolean {
        var verify2cloud = true;// 是否需要从服务器验证
        // 解码缓存信息，与最新设备信息比对
        val info = loadCachedInfo(sKey);
        if (info != null) {
            val expiredTime = info.expiredTime;
            if (System.currentTimeMillis() < expiredTime &&
                    info.markId == dInfo.markId &&
                    info.deviceId == dInfo.deviceId &&
                    info.appId == dInfo.appId &&
                    info.imei == dInfo.imei) {// 缓存有效
                verify2cloud = false;
                markId = info.markId;
                Logger.info("""key is valid""");
            }
        }

        return verify2cloud;
    }

    /**
     * 读取缓存
     */
    private fun loadCachedInfo(sKey: String): DeviceInfo? {
        var deviceInfo: DeviceInfo? = null

        val contents = getPrefs().getString(prefsKey, "") ?: ""
        if (contents.length > 0) {
            val secret = buildKey(sKey)
            val secretKey = toKey(secret)
            // 解析容器密钥, 解密 容器内容
            var cache: String = decrypt(contents, secretKey) ?: ""

            // 密钥初始化
            if (cache.length > splitIndex) {
                val keys = prefix + cache.substring(0, splitIndex) + suffix
                val orignText = cache.substring(splitIndex, cache.length)
                val secretKey2 = toKey(keys)

                // 解密设备正常信息
                cache = decrypt(orignText, secretKey2) ?: ""
                if (cache.length > 0) {
                    try {
                        deviceInfo = GsonFactory.getGson().fromJson(cache, DeviceInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return deviceInfo;
    }

    private fun getContext2(): Context {
        return contextRef?.get()
                ?: throw InvalidParameterException("authentication, context is null");
    }

    private fun getImei(): String {
        var imei = DeviceInfo2.getImei(getContext2());
        if (imei == null || imei.isEmpty()) {
            imei = DeviceInfo2.getDeviceSerial(getContext2())
            if (imei == null || imei.isEmpty()) {
                throw SecurityException("Please open android Permission.READ_PHONE_STATE permission")
            }
        }

        return imei;
    }

    private fun buildDeviceInfo(): DeviceInfo {
        val context = getContext2()
        val imei = getImei()
        val androidId = DeviceInfo2.getAndroidId(context)
        val serial = DeviceInfo2.getDeviceSerial(context)
        val appId = context.packageName

        val xx = prefix + appKey + suffix
        val key = toKey(xx)
        val token = encrypt(context.packageName + androidId + serial + imei, key)

        return DeviceInfo(
                DeviceInfo2.getDeviceSerial(context), androidId, imei, DeviceInfo2.getSecondImei(context)
                ?: "examplevendor",
                DeviceInfo2.getBluetoothAddress() ?: "examplevendor",
                NetworkUtils.getMacAddress("wlan0"),
                NetworkUtils.getMacAddress("eth0"),
                appId, token, 0L
        )
    }

    interface AuthCallback {
        /**
         * 认证回调
         */
        fun onResult(result: Int)
    }

    private fun sleep(timeMs: Long) {
        try {
            Thread.sleep(timeMs);
        } catch (ex: InterruptedException) {
            ex.printStackTrace();
        }

    }

    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format("%02X", b))
        }
        return sb.toString()
    }

    /**
     * 生成随机秘钥
     */
    private fun generateRandomKey(): String {
        val bytes = ByteArray(splitIndex / 2)
        SecureRandom().nextBytes(bytes)
        return bytesToHex(bytes);
    }

    private fun toKey(password: String): String {
        return password;
    }

    private fun decrypt(str: String, key: String): String? {
        var v: String? = null
        try {
            v = SecureUtil.aes(key.toByteArray(Charsets.UTF_8)).decryptStr(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return v
    }

    private fun encrypt(str: String, key: String): String {
        val cipherByte: ByteArray = SecureUtil.aes(key.toByteArray(Charsets.UTF_8)).encrypt(str)
        return StrUtil.str(HexUtil.encodeHexStr(cipherByte), CharsetUtil.CHARSET_UTF_8);
    }
}
