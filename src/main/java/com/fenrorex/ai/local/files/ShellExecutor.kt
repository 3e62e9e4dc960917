package com.fenrorex.ai.local.files

import android.text.TextUtils
import com.fenrorex.logger.Logger
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader

object ShellExecutor {
    /**
     * Runs the command in a root shell. The trailing "exit" ends the shell so waitFor returns.
     * state stays -1 if anything throws, and reply and error keep whatever was read by then.
     */
    private fun execute(command: String): ExecuteReply {
        var state = -1
        var reply: String? = null
        var error: String? = null
        try {
            // the root shell: the device's su, or the one the setting "shell.su" names
            val process = Runtime.getRuntime().exec(System.getProperty("shell.su", "su"))
            val outputStream = process.outputStream
            val output = DataOutputStream(outputStream)
            output.writeBytes("$command\n")
            output.writeBytes("exit\n")
            output.flush()
            reply = readReply(process.inputStream)
            error = readError(process.errorStream)
            state = process.waitFor()
            if (state != 0) {
                Logger.error("execute $command state = $state \n describe : $error")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("execute command $command failure")
        }
        return ExecuteReply(state, reply, error)
    }

    private fun quote(arg: String): String {
        // Wraps the argument in single quotes so the shell takes it literally. Each embedded quote
        // becomes '\'', so a'b gives 'a'\''b'.
        return "'" + arg.replace("'", "'\\''") + "'"
    }

    private fun readReply(input: InputStream?): String {
        var reply = ""
        if (input != null) {
            val buffer = StringBuilder()
            // Output is decoded as GBK. Reading stops at the first empty line or at end of stream,
            // so anything after a blank line is not returned. Each kept line ends with "\n".
            val reader = BufferedReader(InputStreamReader(input, "GBK"))
            var _reply: String?
            do {
                _reply = reader.readLine()
                if (TextUtils.isEmpty(_reply)) {
                    reply = buffer.toString()
                    break
                }
                buffer.append(_reply)
                buffer.append("\n")
            } while (true)
        } else {
            Logger.info("reply input is null")
        }
        return reply
    }

    private fun readError(input: InputStream?): String {
        var reply = ""
        if (input != null) {
            val buffer = StringBuilder()
            // Same rules as readReply: GBK, and reading stops at the first empty line.
            val reader = BufferedReader(InputStreamReader(input, "GBK"))
            var error: String?
            do {
                error = reader.readLine()
                if (TextUtils.isEmpty(error)) {
                    reply = buffer.toString()
                    break
                }
                buffer.append(error)
                buffer.append("\n")
            } while (true)
        } else {
            Logger.info("error input is null")
        }
        return reply
    }

    fun getDiskUsage(path: String): ExecuteReply {
        val command = "du -sh ${quote(path)}"
        return execute(command)
    }

    fun makeDir(path: String): ExecuteReply {
        val command = "mkdir -p ${quote(path)}"
        return execute(command)
    }

    fun changeMode(path: String, permission: String): ExecuteReply {
        val command = "chmod -R ${quote(permission)} ${quote(path)}"
        return execute(command)
    }

    fun deleteRecursive(path: String): ExecuteReply {
        val command = "rm -rf ${quote(path)}"
        return execute(command)
    }

    fun getPackagePath(packageName: String): ExecuteReply {
        val command = "pm path ${quote(packageName)}"
        return execute(command)
    }

    fun clearAppData(packageName: String): ExecuteReply {
        val command = "pm clear ${quote(packageName)}"
        return execute(command)
    }

    fun pressBack(): ExecuteReply {
        // 4 and 3 are the Android KEYCODE_BACK and KEYCODE_HOME values.
        return execute("input keyevent 4")
    }

    fun pressHome(): ExecuteReply {
        return execute("input keyevent 3")
    }

    fun listFiles(path: String): List<FileInfo>? {
        val command = "ls -l ${quote(path)}"
        val reply = execute(command)
        return parseFileList(reply)
    }

    fun exists(path: String): Boolean {
        var exist = true
        val command = "ls ${quote(path)}"
        val reply = execute(command)
        if (reply.state != 0) {
            // Only a "No such file or directory" message, in any case, means absent. Other
            // failures, including a shell that never ran, count as existing.
            exist = !(reply.error?.contains("No such file or directory", true) ?: false)
        }
        return exist
    }

    private fun parsePermission(text: String): FilePermission? {
        // Empty text gives null. Otherwise at least 10 characters are needed: "drwxr-xr-x" gives
        // type "d", user "rwx", group "r-x" and other "r-x", and shorter text throws.
        val count = if (TextUtils.isEmpty(text)) 0 else text.length
        var permission: FilePermission? = null
        if (count > 0) {
            var index = 0
            val type = text.substring(index, ++index)
            val user = text.substring(index, index + 3)
            index += 3
            val group = text.substring(index, index + 3)
            index += 3
            val other = text.substring(index, index + 3)
            permission = FilePermission(type, user, group, other)
        }
        return permission
    }

    private fun parseFileList(reply: ExecuteReply): List<FileInfo>? {
        // Returns null when ls fails or prints nothing, otherwise a list, which may be empty.
        var list: ArrayList<FileInfo>? = null
        if (reply.state == 0) {
            val replyText = reply.reply
            if (!TextUtils.isEmpty(replyText)) {
                val items = replyText!!.split("\n")
                val count = items.size
                if (count > 0) {
                    list = ArrayList<FileInfo>()
                    for (item in items) {
                        val files = item.split("\\s+".toRegex())
                        val size = files.size
                        // Seven fields are permissions, user, group, size, date, time and name.
                        // Lines with other counts, such as the "total" header or names containing
                        // spaces, are skipped.
                        if (size == 7) {
                            val info = FileInfo(
                                    parsePermission(files[0]),
                                    files[1],
                                    files[2],
                                    files[3],
                                    files[4],
                                    files[5],
                                    files[6])
                            list.add(info)
                        } else if (size == 6) {
                            // Six-field lines are kept only for directories, which are listed
                            // without a size. Their size is stored as "".
                            val permissionChar = files[0][0]
                            if (permissionChar == 'd') {
                                val info = FileInfo(
                                        parsePermission(files[0]),
                                        files[1],
                                        files[2],
                                        "",
                                        files[3],
                                        files[4],
                                        files[5])
                                list.add(info)
                            }
                        }
                    }
                }
            }
        }
        return list
    }

    fun copyFile(source: String, dest: String): ExecuteReply {
        val command = "cp -rf ${quote(source)} ${quote(dest)}"
        return execute(command)
    }

    fun changeOwner(user: String, path: String): ExecuteReply {
        val command = "chown -R ${quote(user)} ${quote(path)}"
        return execute(command)
    }

    fun changeGroup(user: String, path: String): ExecuteReply {
        val command = "chgrp -R ${quote(user)} ${quote(path)}"
        return execute(command)
    }

    fun killProcess(processName: String) {
        val reply = execute("ps")
        if (reply.state == 0 && reply.reply != null) {
            val items = reply.reply.split("\n")
            val array = ArrayList<String>()
            for (item in items) {
                // Any ps line that contains the name anywhere matches, and every match is killed.
                if (item.contains(processName)) {
                    array.add(item)
                }
            }
            if (array.size > 0) {
                for (item in array) {
                    Logger.info("kill process name : $item")
                    val temps = item.split("\\s+".toRegex())
                    // The second column of a ps line is taken as the process id.
                    if (temps.size > 1) {
                        Logger.info("kill process id : ${temps[1]}")
                        execute("kill ${quote(temps[1])}")
                    }
                }
            }
        }
    }
}
