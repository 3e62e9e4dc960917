/*
 * Installs speech recognition, speech synthesis and translation model files into the data folders
 * of their host apps, and reports which language ids are present there. Each install first finds
 * the host app's folder entry (a FileInfo) in its parent listing. It then copies the model through
 * copyModelFile, which checks the size and applies that entry's mode, owner and group. On success
 * it rebuilds the matching cached id list. The three id lists are shared module state, built
 * lazily from folder listings and reused until a caller passes refresh = true.
 */
package com.fenrorex.ai.local.files

import android.content.Context
import android.text.TextUtils
import com.fenrorex.ai.local.LanguageMap
import com.fenrorex.logger.Logger

/**
 *  Install resources
 *
 *  type: 0 asr, 1 tts, 2 mt; provider: 21 google, 22 microsoft.
 */
object LocalModelInstaller {

    /**
     * Cached id lists, null until first built. Each get*ModelIds fills its own list and keeps
     * returning that same instance until a refresh replaces it.
     */
    private var asrModelIds: MutableList<Int>? = null
    private var ttsModelIds: MutableList<Int>? = null
    private var mtModelIds: MutableList<Int>? = null

    /**
     * install model files.
     *
     * @param srcPath src path for model.
     * @param destPath dst path for model file.
     * @param localInfo file info of the app data folder, its permissions are applied to destPath.
     */
    private fun copyModelFile(srcPath: String, destPath: String, localInfo: FileInfo): Boolean {
        // The destination is listed before it is created, so a freshly created folder gives a null
        // listing and skips the same-name removal below.
        val localASR = FileManager.listFiles(destPath)
        val dstExists: Boolean = FileManager.exists(destPath) || FileManager.makeDir(destPath)
        if (!dstExists) {
            Logger.warn("create folder failure")
            return false
        }
        val name = srcPath.substringAfterLast("/")
        Logger.info("name : $name")
        if (!localASR.isNullOrEmpty() && containsFileNamed(localASR, name)) {
            Logger.info("exist file $name")
            // A file with the same name already in the destination is removed before copying.
            FileManager.statPath("$destPath/$name")
        }
        var ret: Boolean
        val fr = FileManager.copyFile(srcPath, "$destPath/$name")
        ret = fr.state == 0
        if (!ret) {
            // A failed copy removes any partial file and reports false.
            FileManager.statPath("$destPath/$name")
            return ret
        }
        val srcSize = FileManager.getFileSizeKb(srcPath)
        val dstSize = FileManager.getFileSizeKb("$destPath/$name")
        // The copy counts as complete when its KB size is at least the source's: 2048 against 2048
        // passes, while 2000 against 2048 is deleted. If the source size cannot be read (-1), any
        // destination size passes.
        if (dstSize >= srcSize) {
            // Permissions are applied to the destPath folder itself. A null reply, caused by
            // missing permission parts, counts as failure and removes the copy.
            ret = FileManager.applyFileInfo(destPath, localInfo)?.state == 0
            if (!ret) {
                FileManager.statPath("$destPath/$name")
            }
        } else {
            FileManager.statPath("$destPath/$name")
            Logger.warn("file is invalid, src path : $srcPath, dst path : $destPath/$name")
            ret = false
        }
        return ret
    }

    /**
     * copy every file under srcPath into the asr app's data folder.
     *
     * @param srcPath src path.
     */
    fun copyAsrFiles(srcPath: String): Boolean {
        // Copies each entry listed under srcPath one by one into the root of the app's data folder
        // and gives each the folder's FileInfo. The copy and apply replies are ignored, so true
        // only means a non-empty listing was processed. Returns false when the app folder entry is
        // missing or srcPath lists nothing.
        val dirPath = DeviceFolders.of("/data/data")
        val findFileInfo = FileManager.findFileInfo(dirPath, "com.google.android.googlequicksearchbox")
        val asrDir = DeviceFolders.of("/data/data/com.google.android.googlequicksearchbox")
        if (findFileInfo != null) {
            FileManager.listFiles(srcPath)?.let {
                if (it.isNotEmpty()) {
                    for (file in it) {
                        FileManager.copyFile(srcPath + "/" + file.path, asrDir + "/" + file.path)
                        FileManager.applyFileInfo(asrDir + "/" + file.path, findFileInfo)
                    }
                    return true
                }
            }
        } else {
            Logger.warn("asr local is null")
        }
        return false
    }

    /**
     * install asr models.
     *
     * @param srcPath src path.
     */
    fun installAsrModels(srcPath: String): Boolean {
        var ret = false
        val dirPath = DeviceFolders.of("/data/data")
        val findFileInfo = FileManager.findFileInfo(dirPath, "com.google.android.googlequicksearchbox")
        if (findFileInfo != null) {
            // The recognition app's process is killed before its model folder is changed.
            stopAsrApp()
            val dstPath = DeviceFolders.of("/data/data/com.google.android.googlequicksearchbox/app_g3_models")
            ret = copyModelFile(srcPath, dstPath, findFileInfo)
        } else {
            Logger.warn("asr local is null")
        }
        if (ret) {
            // A successful install rebuilds the cached list, so containsModelId sees the new
            // language at once.
            getAsrModelIds(true)
        }
        return ret
    }

    /**
     * install mt models.
     *
     * @param srcPath src path.
     */
    fun installMtModels(srcPath: String): Boolean {
        var ret = false
        // The translation app's entry is looked up in LanguageMap's data folder, and models go to
        // its download folder. No process is stopped here.
        val findFileInfo = FileManager.findFileInfo(LanguageMap.getAndroidDataDir(), "com.microsoft.translator")
        if (findFileInfo != null) {
            ret = copyModelFile(srcPath, LanguageMap.getMicrosoftDownloadDir(), findFileInfo)
        } else {
            Logger.warn("mt local is null")
        }
        if (ret) {
            getMtModelIds(true)
        }
        return ret
    }

    /**
     * install tts voices.
     *
     * @param srcPath src path.
     */
    fun installTtsVoices(srcPath: String): Boolean {
        var ret = false
        val dirPath = DeviceFolders.of("/data/data")
        val findFileInfo = FileManager.findFileInfo(dirPath, "com.google.android.tts")
        if (findFileInfo != null) {
            val dstPath = DeviceFolders.of("/data/data/com.google.android.tts/app_voices_greco_v15")
            ret = copyModelFile(srcPath, dstPath, findFileInfo)
        } else {
            Logger.warn("tts local is null")
        }
        if (ret) {
            getTtsModelIds(true)
        }
        return ret
    }

    /**
     * Exact match on the bare entry name, stopping at the first hit.
     */
    private fun containsFileNamed(list: MutableList<FileInfo>, name: String): Boolean {
        var ret = false
        for (info in list) {
            if (name == info.path) {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * get model folder path.
     *
     * @param type model type
     * @param provider model provider
     */
    fun getModelPath(type: Int, provider: Int): String? {
        // Only three pairs map to a folder: (0, 21), (1, 21) and (2, 22). Any other combination
        // returns null.
        var result: String? = null
        when (type) {
            0 -> {
                when (provider) {
                    21 -> {
                        result = LanguageMap.getAsrDir()
                    }
                }
            }
            1 -> {
                when (provider) {
                    21 -> {
                        result = LanguageMap.getTtsDir()
                    }
                }
            }
            2 -> {
                when (provider) {
                    22 -> {
                        result = LanguageMap.getMtDir()
                    }
                }
            }
        }
        return result
    }

    /**
     * Scans all installed packages (flags 0) for the package the pair maps to and returns its
     * versionName. Returns null for unmapped pairs or when the package is not installed.
     */
    fun getInstalledVersion(context: Context, type: Int, provider: Int): String? {
        val packageName = getPackageName(type, provider)
        if (!TextUtils.isEmpty(packageName)) {
            val packages = context.packageManager.getInstalledPackages(0)
            if (!packages.isNullOrEmpty()) {
                for (info in packages) {
                    if (info.packageName == packageName) {
                        return info.versionName
                    }
                }
            }
        }
        return null
    }

    private fun getPackageName(type: Int, provider: Int): String? {
        var result: String? = null
        when (type) {
            0 -> {
                when (provider) {
                    21 -> {
                        result = "com.google.android.googlequicksearchbox"
                    }
                }
            }
            1 -> {
                when (provider) {
                    21 -> {
                        result = "com.google.android.tts"
                    }
                }
            }
            2 -> {
                when (provider) {
                    22 -> {
                        result = "com.microsoft.translator"
                    }
                }
            }
        }
        return result
    }

    /**
     * Uses the same pair rules as getModelPath to pick the matching cache; unmapped pairs give
     * null.
     */
    fun getModelIds(type: Int, provider: Int, refresh: Boolean): MutableList<Int>? {
        var result: MutableList<Int>? = null
        when (type) {
            0 -> {
                when (provider) {
                    21 -> {
                        result = getAsrModelIds(refresh)
                    }
                }
            }
            1 -> {
                when (provider) {
                    21 -> {
                        result = getTtsModelIds(refresh)
                    }
                }
            }
            2 -> {
                when (provider) {
                    22 -> {
                        result = getMtModelIds(refresh)
                    }
                }
            }
        }
        return result
    }

    fun getAsrModelIds(refresh: Boolean): MutableList<Int>? {
        // A null cache is rebuilt even without refresh. Because an empty or missing model folder
        // stores null, every later call lists the folder again.
        if (refresh || asrModelIds == null) {
            var result: MutableList<Int>? = null
            val dstDir = DeviceFolders.of("/data/data/com.google.android.googlequicksearchbox/app_g3_models")
            val srcFiles = FileManager.listFiles(dstDir)
            if (!srcFiles.isNullOrEmpty()) {
                result = ArrayList()
                for (s in srcFiles) {
                    val path = s.path
                    if (!TextUtils.isEmpty(path)) {
                        val list = FileManager.listFiles("$dstDir/$path")
                        // A language folder counts only with more than two entries, so three files
                        // add its id and two do not. Names that LanguageMap maps to -1 are
                        // skipped.
                        if (list != null && list.size > 2) {
                            val id = LanguageMap.getLanguageId(path!!)
                            if (id != -1) {
                                result.add(id)
                            }
                        }
                    }
                }
            }
            asrModelIds = result
        }
        return asrModelIds
    }

    fun getTtsModelIds(refresh: Boolean): MutableList<Int>? {
        if (refresh || ttsModelIds == null) {
            val result: MutableList<Int> = ArrayList()
            // Id 3 is always present even when no voice folder exists, so this list is never null
            // after a build.
            result.add(3)
            val dstDir = DeviceFolders.of("/data/data/com.google.android.tts/app_voices_greco_v15")
            val srcFiles = FileManager.listFiles(dstDir)
            if (!srcFiles.isNullOrEmpty()) {
                for (s in srcFiles) {
                    val path = s.path
                    if (!TextUtils.isEmpty(path)) {
                        val list = FileManager.listFiles("$dstDir/$path")
                        // A single entry inside a voice folder is enough here, unlike the
                        // recognition rule of more than two.
                        if (list != null && list.isNotEmpty()) {
                            val id = LanguageMap.getSpeechLanguageId(path!!)
                            if (id != -1) {
                                result.add(id)
                            }
                        }
                    }
                }
            }
            ttsModelIds = result
        }
        return ttsModelIds
    }

    fun getMtModelIds(refresh: Boolean): MutableList<Int>? {
        if (refresh || mtModelIds == null) {
            val result: MutableList<Int> = ArrayList()
            // Six ids are seeded before scanning. Scanned ids are added without a duplicate check.
            result.add(3)
            result.add(6)
            result.add(4)
            result.add(5)
            result.add(7)
            result.add(8)
            val dstDir = LanguageMap.getMicrosoftDownloadDir()
            val srcFiles = FileManager.listFiles(dstDir)
            if (!srcFiles.isNullOrEmpty()) {
                for (s in srcFiles) {
                    val path = s.path
                    if (!TextUtils.isEmpty(path)) {
                        // Each entry of the download folder is mapped by its own name, with no
                        // look at its contents.
                        val id = LanguageMap.getTranslationId(path!!)
                        if (id != -1) {
                            result.add(id)
                        }
                    }
                }
            }
            mtModelIds = result
        }
        return mtModelIds
    }

    /**
     * check is or not exist current download item.
     *
     * @param id check item ID
     * @param refresh if or not need reload.
     *
     */
    fun containsModelId(id: Int, type: Int, provider: Int, refresh: Boolean): Boolean {
        // Returns false for an unmapped pair, a null or empty list, or an id not in the list. With
        // refresh, the list is rebuilt from disk first.
        val languageIds: MutableList<Int>? = getModelIds(type, provider, refresh)
        if (languageIds == null || languageIds.isEmpty()) {
            Logger.info("list is null")
            return false
        }
        for (i in languageIds) {
            if (i == id) return true
        }
        return false
    }

    /**
     * whether the asr app is installed.
     *
     */
    fun isAsrAppInstalled(): Boolean {
        // True when the package manager query returns a path for the recognition app.
        return FileManager.isPackageInstalled("com.google.android.googlequicksearchbox")
    }

    /**
     * kill process.
     *
     */
    fun stopAsrApp() {
        // Kills the recognition app's process through the shell; installAsrModels calls this
        // before copying.
        ShellExecutor.killProcess("com.google.android.googlequicksearchbox")
    }
}
