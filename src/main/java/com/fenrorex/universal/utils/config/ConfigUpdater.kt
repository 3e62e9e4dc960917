/*
 * Keeps the app's downloadable JSON configs in step with a server. buildRequestCfg reports each
 * config type with a fixed client version and the MD5 of the locally stored file. updateConfigs
 * takes a server reply and starts a download for each item that needs one, writing into a "_tmp"
 * file beside the real one. ConfigDownloadListener then checks the finished download's size and
 * MD5, renames it over the real file and tells the matching helper that its config changed. Type
 * numbers and file names have to agree in all three places.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.SignGenerator
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.download.DownloadListener
import com.fenrorex.universal.download.DownloadManager
import com.fenrorex.universal.download.DownloadTask
import com.fenrorex.universal.entity.config.RequestCfgBody
import com.fenrorex.universal.entity.config.RequestCfgItem
import com.fenrorex.universal.entity.config.RespondCfgBody
import com.fenrorex.universal.entity.config.RespondCfgItem
import com.fenrorex.universal.location.CountryCodeResolver
import java.io.File

object ConfigUpdater {

    /**
     * Returns the MD5 of the named file in the app's files directory, or null when the file does
     * not exist, so a missing config is sent with a null md5.
     */
    private fun getFileMd5(context: Context, name: String): String? {
        val path = StoragePaths.getFilesDirPath(context) + "/" + name
        val file = File(path)
        if (file.exists()) {
            return SignGenerator.md5(file)
        }
        return null
    }

    /**
     * Fills the request with app info from ConfigHolder (0 or -1 defaults when no config is held),
     * the resolved country ISO code and language tag, then adds one item per config type.
     */
    fun buildRequestCfg(context: Context): RequestCfgBody {
        val reqBody = RequestCfgBody()
        reqBody.from = ConfigHolder.AppInfoHolder.getConfig()?.count ?: 0
        reqBody.deviceType = ConfigHolder.AppInfoHolder.getConfig()?.priority ?: -1
        reqBody.onlyMark = ConfigHolder.AppInfoHolder.getConfig()?.level ?: -1
        reqBody.identification = ConfigHolder.AppInfoHolder.getConfig()?.label
        reqBody.currentCode = CountryCodeResolver.resolveCountryIso(context)

        reqBody.language = DeviceInfo2.getLanguageTag()
        // Each item pairs a type number with a fixed version and the local file's MD5. Type 9 is
        // not requested here, although updateConfigs and the listener both handle it.
        val list = ArrayList<RequestCfgItem>()
        val flagReq = RequestCfgItem()
        with(flagReq) {
            type = 2
            version = "1.0.0"
            md5 = getFileMd5(context, "mono_flag_config.json")
        }
        list.add(flagReq)
        val langReq = RequestCfgItem()
        with(langReq) {
            type = 1
            version = "1.0.5"
            md5 = getFileMd5(context, "mono_language_config.json")
        }
        list.add(langReq)
        val keyReq = RequestCfgItem()
        with(keyReq) {
            type = 3
            version = "1.0.1"
            md5 = getFileMd5(context, "mono_key_config.json")
        }
        list.add(keyReq)
        val ocrReq = RequestCfgItem()
        with(ocrReq) {
            type = 4
            version = "1.0.2"
            md5 = getFileMd5(context, "mono_ocr_config.json")
        }
        list.add(ocrReq)
        val localLangReq = RequestCfgItem()
        with(localLangReq) {
            type = 5
            version = "1.0.2"
            md5 = getFileMd5(context, "mono_local_language.json")
        }
        list.add(localLangReq)
        val transPairReq = RequestCfgItem()
        with(transPairReq) {
            type = 6
            version = "1.0.0"
            md5 = getFileMd5(context, "mono_translate_pair_config.json")
        }
        list.add(transPairReq)

        val imageReq = RequestCfgItem()
        with(imageReq) {
            type = 7
            version = "1.0.0"
            md5 = getFileMd5(context, "mono_image_config.json")
        }
        list.add(imageReq)

        val shortcutReq = RequestCfgItem()
        with(shortcutReq) {
            type = 8
            version = "1.0.0"
            md5 = getFileMd5(context, "mono_shortcut_config.json")
        }
        list.add(shortcutReq)

        val langIsoReq = RequestCfgItem()
        with(langIsoReq) {
            type = 10
            version = "1.0.0"
            md5 = getFileMd5(context, "mono_language_iso_config.json")
        }
        list.add(langIsoReq)

        reqBody.requestList = list
        return reqBody
    }

    /**
     * Returns at once when the server result is null. Each item's type picks the target file name.
     * Unknown types give null, which TextUtils.isEmpty treats as empty, so those items are
     * skipped.
     */
    fun updateConfigs(context: Context, body: RespondCfgBody) {
        val result = body.result
        for (item in result ?: return) {
            // For example, type 3 maps to mono_key_config.json, so its download lands in
            // mono_key_config.json_tmp.
            val cfgName = when (item.type) {
                1 -> "mono_language_config.json"
                2 -> "mono_flag_config.json"
                3 -> "mono_key_config.json"
                4 -> "mono_ocr_config.json"
                5 -> "mono_local_language.json"
                6 -> "mono_translate_pair_config.json"
                8 -> "mono_shortcut_config.json"
                7 -> "mono_image_config.json"
                9 -> "mono_scene_config.json"
                10 -> "mono_language_iso_config.json"
                else -> null
            }
            // downloads go to a temporary file that replaces the config once verified
            val tempCfgName = cfgName + "_tmp"
            if (!TextUtils.isEmpty(cfgName)) {
                val serverMd5 = item.md5
                val basePath = StoragePaths.getFilesDirPath(context)
                val oldFile = File(basePath, tempCfgName)
                // A download is skipped only when a temp file already exists and its MD5 equals a
                // non-empty server MD5. A missing or empty server MD5 always leads to a download.
                var needDownload = true
                if (oldFile.exists()) {
                    val oldFileMD5 = SignGenerator.md5(oldFile)
                    if (!TextUtils.isEmpty(serverMd5) && serverMd5 == oldFileMD5) {
                        needDownload = false
                        Logger.i("config ${tempCfgName} no change")
                    }
                }
                if (needDownload) {
                    val tempPath = StoragePaths.getFilesDirPath(context)
                    val tempFile = File(tempPath, tempCfgName)
                    val path = tempFile.absolutePath
                    // The download id is the config type. The listener gets the temp path and the
                    // item so it can check the result against item.md5 after completion.
                    DownloadManager.getInstance().start(
                            DownloadTask(
                                    item.type.toLong(),
                                    item.fileUrl,
                                    path,
                                    listener = ConfigDownloadListener(context, path, item)
                            )
                    )
                }
            }
        }
    }

    /**
     * Tracks the progress of one config download and, on completion, verifies and installs the
     * temp file. The start, next and stop callbacks are empty, and errors are only logged.
     */
    internal class ConfigDownloadListener(private val context: Context, private val filePath: String,
                                          private val body: RespondCfgItem) : DownloadListener {

        /**
         * Last reported byte counts. They stay 0 if no progress arrives, and then onCompleted
         * ignores the download.
         */
        private var mDownloaded: Long = 0
        private var mTotal: Long = 0

        override fun onStarted(id: Long) {
        }

        override fun onProgress(id: Long, downloaded: Long, total: Long) {
            mDownloaded = downloaded
            mTotal = total
        }

        override fun onCompleted(id: Long) {
            // only accept a download that finished completely
            if (mDownloaded == mTotal && mDownloaded > 0) {
                val tempFile = File(filePath)
                if (tempFile.exists()) {
                    // The MD5 comparison ignores case, so an upper-case server hash still matches.
                    // An empty local hash leaves the temp file in place.
                    val md5 = SignGenerator.md5(tempFile)
                    if (!TextUtils.isEmpty(md5)) {
                        if (md5.equals(body.md5, ignoreCase = true)) {
                            // Removing _tmp gives the real path, e.g.
                            // .../mono_flag_config.json_tmp becomes .../mono_flag_config.json.
                            val realPath = Regex("_tmp").replace(filePath, "")
                            val realFile = File(realPath)
                            // The old file is removed first because File.renameTo does not promise
                            // to replace an existing target on every platform.
                            if (realFile.exists())
                                realFile.delete()
                            // Only a successful rename notifies a helper. If the rename fails, the
                            // verified temp file stays and nothing is logged.
                            if (tempFile.renameTo(realFile)) {
                                Logger.i("update $realPath config ok")

                                // Types 7 and 10 get their helper from build instead of
                                // getInstance. Unknown types are installed without any
                                // notification.
                                when (body.type) {
                                    1 -> LanguageConfigHelper.getInstance(context).configChanged()
                                    2 -> FlagConfigHelper.getInstance(context).configChanged()
                                    3 -> KeyConfigHelper.getInstance(context).configChanged()
                                    4 -> OcrConfigHelper.getInstance(context).configChanged()
                                    5 -> LocalLanguageConfigHelper.getInstance(context).configChanged()
                                    6 -> TranslatePairConfigHelper.getInstance(context).configChanged()
                                    8 -> ShortcutConfigHelper.getInstance(context).configChanged()
                                    7 -> ImageHelper.build(context).configChanged()
                                    9 -> SceneConfigHelper.getInstance(context).configChanged()
                                    10 -> ISOHelper.build(context).configChanged()
                                    else -> {
                                    }
                                }

                            }
                        } else {
                            // A mismatching download is deleted, so the next updateConfigs call
                            // finds no temp file and downloads again.
                            Logger.i("update $filePath config md5 error")
                            tempFile.delete()
                        }
                    }
                }
            }
        }

        /**
         * Failures are only logged. The temp file and the real config are left as they are, and
         * nothing retries here.
         */
        override fun onError(id: Long, e: Throwable) {
            Logger.e(e, "download config failure")
        }

        override fun onNext(id: Long, info: DownloadTask) {
        }

        override fun onStoped(id: Long) {
        }

    }
}
