/*
 * Wraps ShellExecutor commands for file work on the device: copying, listing, recursive deletion,
 * disk-usage size, existence checks, folder creation and applying a FileInfo's mode, owner and
 * group. Most methods pass straight through to the executor. Wherever ExecuteReply.state is
 * checked, 0 is treated as success. getFileSizeKb turns the first token of the disk-usage reply
 * into kilobytes. applyFileInfo runs chmod, chown and chgrp in that order and stops at the first
 * failure.
 */
package com.fenrorex.ai.local.files

import android.text.TextUtils
import com.fenrorex.logger.Logger

/**
 * Apk local file manager
 */

object FileManager {
    /**
     * copy file
     * @param srcPath src path
     * @param destPath  dst path
     */
    fun copyFile(srcPath: String, destPath: String): ExecuteReply {
        return ShellExecutor.copyFile(srcPath, destPath)
    }

    /**
     *
     * @param path file path
     * @return file list, asr language and tts
     */
    fun listFiles(path: String): MutableList<FileInfo>? {
        // Returns a new mutable list built from the executor's listing, or null when the executor
        // returns null.
        return ShellExecutor.listFiles(path)?.toMutableList()
    }

    /**
     * delete file
     * @param path file path
     * @return OPERATION RESULT
     */
    fun statPath(path: String): ExecuteReply {
        // Removes path recursively through ShellExecutor.deleteRecursive and returns that reply;
        // the installer uses it to discard old or bad copies.
        return ShellExecutor.deleteRecursive(path)
    }

    /**
     * get file size unit k
     * @param path file path
     */
    fun getFileSizeKb(path: String): Int {
        // Returns -1 for a failed disk-usage command, an empty reply or a number that does not
        // parse.
        val fr = ShellExecutor.getDiskUsage(path)
        if (fr.state != 0) {
            return -1
        }
        var size = -1
        if (!TextUtils.isEmpty(fr.reply)) {
            var unit = 1
            // The size is the first whitespace-separated token. For example, a reply "12M /x"
            // gives "12M", which is trimmed to "12" and scaled by 1024 to 12288 KB. A "k" suffix
            // keeps unit 1, "g" scales by 1024*1024, and any other last character is still dropped
            // with unit 1.
            val tmps = fr.reply!!.split("\\s+".toRegex())
            if (tmps.isNotEmpty()) {
                val sizeFlag = tmps[0]
                val trimText = sizeFlag.substring(0, sizeFlag.length - 1)
                when {
                    sizeFlag.endsWith("k", true) -> {
                    }
                    sizeFlag.endsWith("m", true) -> unit = 1024
                    sizeFlag.endsWith("g", true) -> unit = 1024 * 1024
                }
                try {
                    size = trimText.toInt()
                    size *= unit
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return size
    }

    /**
     * Returns the entry whose path equals name exactly, so name must be a bare entry name such as
     * a package folder. Returns null when the listing is null or empty or has no match.
     */
    fun findFileInfo(path: String, name: String): FileInfo? {
        val list = FileManager.listFiles(path)
        if (list.isNullOrEmpty()) return null
        for (f in list) {
            if (name == f.path) {
                return f
            }
        }
        return null
    }

    /**
     * check is or not exist current path.
     * @param path file path
     */
    fun exists(path: String): Boolean {
        return ShellExecutor.exists(path)
    }

    /**
     * create the folder at the current path.
     * @param path file path
     */
    fun makeDir(path: String): Boolean {
        val mr = ShellExecutor.makeDir(path)
        return mr.state == 0
    }

    /**
     * Builds a symbolic chmod mode from the permission triplets with dashes removed; for example,
     * user "rwx", group "r-x" and other "--x" give "u=rwx,g=rx,o=x". Returns null without running
     * anything if any triplet is null or empty. Any command with a non-zero state ends the run
     * with that reply. An empty owner or group also ends the run, returning the earlier successful
     * chmod reply.
     */
    fun applyFileInfo(path: String, fileInfo: FileInfo): ExecuteReply? {
        var chModPackResult: ExecuteReply? = null
        val per = fileInfo.permission
        if (!TextUtils.isEmpty(per?.user)) {
            if (!TextUtils.isEmpty(per?.group)) {
                if (!TextUtils.isEmpty(per?.other)) {
                    val mode = "u=${per!!.user!!.replace("-", "")},g=${per.group!!.replace("-", "")},o=${per.other!!.replace("-", "")}"
                    chModPackResult = ShellExecutor.changeMode(path, mode)
                    if (chModPackResult.state != 0) {
                        Logger.warn("chmod failure")
                        return chModPackResult
                    }
                    if (!TextUtils.isEmpty(fileInfo.user)) {
                        chModPackResult = ShellExecutor.changeOwner(fileInfo.user!!, path)
                        if (chModPackResult.state != 0) {
                            Logger.warn("chown failure")
                            return chModPackResult
                        }
                    } else {
                        Logger.warn("file user is null")
                        return chModPackResult
                    }
                    if (!TextUtils.isEmpty(fileInfo.group)) {
                        chModPackResult = ShellExecutor.changeGroup(fileInfo.group!!, path)
                        if (chModPackResult.state != 0) {
                            Logger.warn("chgrp failure")
                            return chModPackResult
                        }
                    } else {
                        Logger.warn("file group is null")
                        return chModPackResult
                    }
                    Logger.info("set property success")
                    return chModPackResult
                } else {
                    Logger.warn("permission other is null")
                    return chModPackResult
                }
            } else {
                Logger.warn("permission group is null")
                return chModPackResult
            }
        } else {
            Logger.warn("permission user is null")
            return chModPackResult
        }
    }

    fun isPackageInstalled(packetName: String): Boolean {
        // pm prints the package's path only when it is installed.
        return !ShellExecutor.getPackagePath(packetName).reply.isNullOrEmpty()
    }
}
