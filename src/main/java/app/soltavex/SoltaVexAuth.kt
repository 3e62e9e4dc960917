/*
 * Initializes and authorizes the SoltaVex SDK for the app. init stores a weak reference to the
 * context and runs initSdk at once. isAuthorized reruns initSdk whenever the cached flag is still
 * false, so init must come first or every attempt logs a null context and fails. initSdk clears
 * leftover HCI cache files once, builds the init parameters, calls hciInit and then checkAuth, and
 * releases the SDK if authorization fails.
 */
package app.soltavex

import android.content.Context
import android.os.Environment
import com.fenrorex.logger.Logger
import com.fenrorex.universal.prefs.SharedPrefs
import com.sinovoice.hcicloudsdk.api.SoltaVexSys
import com.sinovoice.hcicloudsdk.common.AuthExpireTime
import com.sinovoice.hcicloudsdk.common.InitParam
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SoltaVexAuth {
    /**
     * Held weakly, so a collected context makes initSdk and buildInitParam log an error and report
     * failure instead of keeping the context alive.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Only a successful initSdk sets this true; while it is false, each isAuthorized call retries
     * the whole SDK setup.
     */
    private var authorized = false

    fun init(context: Context) {
        contextRef = WeakReference(context)
        authorized = initSdk()
    }

    fun isAuthorized(): Boolean {
        if (!authorized) {
            authorized = initSdk()
        }
        return authorized
    }

    private fun clearCachedHciFiles(context: Context) {
        // Defaults to true, so the cache is cleared on the first run or when the stored value is
        // missing.
        val reset = SharedPrefs.get<Boolean>(context, "reset_soltavex_key", true) ?: true

        if (reset) {
            val cacheFiles = context.cacheDir.listFiles() ?: emptyArray()
            for (cacheFile in cacheFiles) {
                try {
                    // The prefix match ignores case, so "hci_auth" and "HCI_AUTH" are both
                    // deleted; a failed delete is ignored.
                    if (cacheFile.exists() && cacheFile.name.startsWith("HCI", true)) {
                        cacheFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Written after the loop even if some files could not be deleted, so the cleanup runs
            // once until the flag is set back to true.
            SharedPrefs.put(context, "reset_soltavex_key", false)
        }
    }

    private fun initSdk(): Boolean {
        var ret = false

        val context = contextRef?.get()
        if (context != null) {
            clearCachedHciFiles(context)

            // 1. 获取配置参数
            val initParam = buildInitParam()
            // A null parameter set, which happens when the context is gone, skips init and leaves
            // ret false.
            initParam?.let {
                val stringConfig = initParam.stringConfig

                // 2. 调用 HciInit，101 视为已初始化
                var retCode = SoltaVexSys.hciInit(stringConfig, context)
                if (retCode == 0 || retCode == 101) {
                    // 3. 授权
                    retCode = checkAuth()
                    if (retCode != 0) {
                        // Authorization failed, so the SDK is released before returning false; a
                        // later retry starts again from hciInit.
                        SoltaVexSys.hciRelease()
                        Logger.error("soltavex check and update auth error: ${SoltaVexSys.hciGetErrorInfo(retCode)}")
                    } else {
                        ret = true
                        Logger.info("soltavex init success")
                    }
                } else {
                    Logger.error("soltavex init error: ${SoltaVexSys.hciGetErrorInfo(retCode)}")
                }
            }
        } else {
            Logger.error("soltavex authentication context is null")
        }

        return ret
    }

    /**
     * 构建初始化参数
     */
    private fun buildInitParam(): InitParam? {
        var ret: InitParam? = null

        contextRef?.get()?.let { context ->
            // 获取授权文件路径
            val authDirPath = context.cacheDir.absolutePath

            // When storage is not mounted, sdPath stays empty and no log level or log path is
            // added.
            val sdcardState = Environment.getExternalStorageState()
            var sdPath = ""
            var sdCardExist = false
            if ((sdcardState == Environment.MEDIA_MOUNTED)) {
                sdCardExist = true
            }
            if (sdCardExist) {
                sdPath = SoltaVexPaths.getPath()
            }

            ret = InitParam().apply {
                addParam("authPath", authDirPath)
                addParam("cloudUrl", "api.soltavex.com:8888")
                addParam("developerKey", "YOUR_DEVELOPER_KEY")
                addParam("appKey", "YOUR_APP_KEY")
                addParam("udidType", "serial")
                // 日志功能
                if (Environment.MEDIA_MOUNTED == sdcardState) {
                    // For example, an externalRoot of "/sdcard" gives "/sdcard/soltavex/logger".
                    val logDir = sdPath + "/logger"
                    val fileDir = File(logDir)
                    if (!fileDir.exists()) {
                        fileDir.mkdirs()
                    }
                    addParam("logLevel", "5")
                    addParam("logFilePath", logDir)
                }
            }

        } ?: Logger.error("soltavex authentication context is null")
        return ret
    }

    /**
     * 检查授权
     */
    private fun checkAuth(): Int {
        val authExpireTime = AuthExpireTime()
        var result = SoltaVexSys.hciGetAuthExpireTime(authExpireTime)
        if (result == 0) {
            // expireTime is treated as seconds, so it is multiplied by 1000 to get the
            // milliseconds that Date and currentTimeMillis use.
            val expireTime: Long = authExpireTime.expireTime * 1000L
            val date = Date(expireTime)
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CANADA)
            val dateStr = format.format(date)
            Logger.info("auth expire time : $dateStr")
            // A stored expiry still in the future returns 0 at once, with no call to hciCheckAuth.
            if (authExpireTime.expireTime * 1000L > System.currentTimeMillis()) {
                Logger.info("soltavex check auth success")
                return result
            }
        }

        // Reached when the expiry could not be read or has already passed; this return code
        // becomes the result of checkAuth.
        result = SoltaVexSys.hciCheckAuth()
        if (result != 0) {
            Logger.warn("soltavex check auth failure : $result")
        } else {
            Logger.info("soltavex check auth success")
        }

        return result
    }
}
