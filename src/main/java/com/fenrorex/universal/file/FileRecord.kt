package com.fenrorex.universal.file

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileUtils
import java.io.File
import java.io.IOException

/**
 * File record abstract class, you should create an instance by the factory method [create]
 * and implement all methods yourself.
 *
 * 写文件抽象类，需要通过提供的工厂方法创建实例，然后自行实现所有方法。
 *
 * @see StreamFileRecord stream type file writer 流格式文件写入器
 * @see ChannelFileRecord file channel type writer 文件通道写入器
 */
abstract class FileRecord(private val context: Context) {

    /**
     * File write mode alias.
     * 写文件方式的别名。
     */
    enum class WriteMode {
        /** create a new file return an error if the file exist已存在返回错误代码 */
        CREATE,
        /** append to exist file 存在则追加到末尾，不存在则创建新文件 */
        APPEND,
        /** write a new file content, cover exist file 无论文件是否存在都创建新的 */
        COVER,
        /** open file for writing, handled the same as [APPEND] 与APPEND相同 */
        OPEN
    }

    /** the file record status 文件记录是否有效 */
    private var valid = false

    /** the file record is end 文件记录是否已结束 */
    private var ended = false

    /** the path of the file to write in 待写入的文件路径 */
    private var filePath: String? = null

    /** the directory path of the file was placed 待写入的文件父目录 */
    private var dirPath: String? = null

    /** sdcard removed broadcast receiver SD卡移除广播接收器 */
    private val sdcardReceiver = SdcardReceiver()

    /** can split file or not 是否可以分割文件 */
    private var autoSplit = false

    /** split count down 分割倒计时 */
    private var splitCountdown = 0



    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT)
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        // Media broadcasts carry a file URI, and a filter without a matching data scheme does not
        // receive intents that carry data.
        intentFilter.addDataScheme("file")
        // Registered on construction, so every instance must be destroyed to unregister the
        // receiver.
        context.registerReceiver(sdcardReceiver, intentFilter)
    }


    /**
     * Destroy all resources and receiver.
     * 销毁所有资源以及注册的广播接收器
     */
    fun destroy() {
        Logger.debug("destroy file record")
        valid = false
        close()
        // Android throws for a receiver that is not registered. This happens when the eject
        // receiver has already destroyed this record and the owner destroys it again, so the
        // exception is swallowed.
        try {
            context.unregisterReceiver(sdcardReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * close all resources.
     * 关闭所有资源
     */
    abstract fun close()

    /**
     * Set the free space check on or off.
     * When it's true the free space of the directory is checked again from time to time while
     * writing, and writing stops with an error when there is not enough space.
     * When it's false no check is done while writing.
     *
     * 是否在写入过程中定期检查目录剩余空间，空间不足时停止写入并返回错误代码。
     *
     * @param autoSplit should free space be checked while writing
     *
     * @return the instance 返回当前实例
     */
    fun setAutoSplit(autoSplit: Boolean): FileRecord {
        this.autoSplit = autoSplit
        return this
    }

    /**
     * Designate the file to write in.The path must contain the file name.
     *
     * 指定文件路径（需要包含文件名）。
     *
     * @param path the target file path of writing in 待写入的文件路径
     *
     * @return instance to the caller
     */
    fun setFilePath(path: String): FileRecord {
        this.filePath = path
        val file = File(filePath)
        // dirPath is kept for the free-space rechecks done while writing.
        this.dirPath = file.parentFile.absolutePath
        return this
    }

    /**
     * Create the directory that you set and open the file by the write mode.
     * When the directory is already exists but it's not a directory will be delete and
     * recreate.When the directory not exist create a new one.
     *
     * 创建指定目录并按写入方式打开文件。
     * 如果目录已存在，但是不是一个目录，那么将被删除并重新创建为一个目录。
     * 如果目录创建失败，将返回错误代码。
     *
     * @param mode the write type 写入类型
     *
     * @return error code 错误代码, 0 means success
     */
    fun open(mode: WriteMode): Int {
        var errorCode = 0

        if (!TextUtils.isEmpty(filePath)) {
            val parent = File(filePath).parentFile

            // A plain file occupying the parent path is deleted so the directory can be created in
            // its place.
            if (parent.exists()) {
                if (!parent.isDirectory) parent.delete()
            }

            if (!parent.exists()) {
                parent.mkdirs()
                Logger.info("create new directory : " + parent.absolutePath)
            }

            if (parent.exists()) {
                // Returns 2005 when the volume reports zero total space and 2009 when free space
                // is below one split size. This check also primes the split countdown before the
                // first write.
                errorCode = if (FileUtils.getTotalSpace(parent.absolutePath) > 0) {
                    // 2009: not enough free space
                    if (!adjustSplitThreshold(parent.absolutePath)) {
                        2009
                    } else 0

                } else {
                    2005
                }

            } else {
                Logger.warn("create directory failure, path = " + parent.absolutePath)
                errorCode = 2003
            }

        } else {
            // An empty or unset path gives 2003, and no file is opened.
            errorCode = 2003
        }

        if (errorCode == 0) {
            when (mode) {
                FileRecord.WriteMode.APPEND -> errorCode = openForAppend()
                FileRecord.WriteMode.COVER  -> errorCode = openForCover()
                FileRecord.WriteMode.CREATE -> errorCode = openForCreate()
                FileRecord.WriteMode.OPEN   -> errorCode = openForAppend()
            }

        } else {
            Logger.debug("file record, file path invalid")
        }

        Logger.verbose("file record start : $errorCode")
        return errorCode
    }

    /**
     * 子类实现的文件打开方式。
     *
     * @param file file will be opened 待打开的文件
     * @param append append flag 追加标记
     *
     * @return open result error code 打开结果错误代码
     */
    abstract fun openFile(file: File, append: Boolean): Int

    private fun openForAppend(): Int {
        var errorCode = 0
        try {
            val file = File(filePath!!)
            if (!file.exists()) file.createNewFile()
            errorCode = openFile(file, true)
            // When openFile fails, ended is set, so later writes return 2005 rather than 2007.
            valid = errorCode == 0
            if (!valid) Logger.debug("append file failure, ret = $errorCode")
            ended = !valid
        } catch (ex: IOException) {
            ex.printStackTrace()
            errorCode = 2004
        }

        return errorCode
    }

    private fun openForCover(): Int {
        var ret = 0
        try {
            val file = File(filePath!!)
            // The file is always recreated empty, so openFile starts at offset 0.
            if (file.exists()) file.delete()
            file.createNewFile()
            ret = openFile(file, false)
            valid = ret == 0
            if (!valid) {
                Logger.debug("cover file failure, ret = $ret")
            }
            ended = !valid
        } catch (ex: IOException) {
            ex.printStackTrace()
            ret = 2004
        }

        return ret
    }

    private fun openForCreate(): Int {
        var ret = 0
        try {
            val file = File(filePath!!)
            // CREATE never overwrites: an existing file gives 2001, and nothing is opened.
            if (file.exists()) {
                // 2001: file already exists
                ret = 2001
                Logger.debug("create file failure, file exist")
            } else {
                file.createNewFile()
                ret = openFile(file, false)
                valid = ret == 0
                if (!valid) {
                    Logger.debug("open file failure, ret = $ret")
                }
                ended = !valid
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            Logger.error(ex, "create file record failure")
            ret = 2004
        }

        return ret
    }

    /**
     * 写入一份完整字节数组。
     *
     * @param bytes complete data 完整数据
     *
     * @return error code 错误代码
     */
    fun write(bytes: ByteArray?): Int {
        return if (null != bytes) {
            writeRange(bytes, 0, bytes.size)
        } else 2008
    }

    /**
     * 按范围写入部分数据。
     *
     * @param bytes all data 完整数据
     * @param offset write start of relative to bytes start
     * @param length written data length
     *
     * @return error code 错误代码
     */
    fun writeRange(bytes: ByteArray, offset: Int, length: Int): Int {
        var errorCode = 0

        // An ended record reports 2005 before validity is checked, so writes after the media was
        // ejected get 2005 rather than the 2007 of a record that was never opened.
        if (ended) {
            errorCode = 2005
        }
        else if (valid) {
            errorCode = writeBytes(bytes, offset, length)

        } else {
            Logger.debug("fileIsValid $valid")
            errorCode = 2007
        }

        // Free space is rechecked only when auto split is on and the write succeeded. The
        // post-decrement compares the value before decrementing, so after a countdown of 30 the
        // recheck runs on the 31st successful write. A failed recheck returns 2009 and turns auto
        // split off, so later writes skip the check.
        if (autoSplit &&
               errorCode == 0 &&    //successfully
               splitCountdown-- <= 0)               //count down finished
        {
            //reset
            splitCountdown = 0
            if (!adjustSplitThreshold(dirPath!!)) {
                errorCode = 2009
                autoSplit = false
            }
        }

        return errorCode
    }

    /**
     * 写入一段范围的数据。
     * 子类必须重写该方法，实现流写入或者通道写入。
     *
     * @param bytes complete data 完整数据
     * @param offset write start of relative to bytes start
     * @param length written data length
     *
     * @return error code 错误代码
     */
    abstract fun writeBytes(bytes: ByteArray, offset: Int, length: Int): Int

    /**
     * Adjust split threshold to specified path's space.
     * Return true means there is enough free space.
     * Return false means there is not enough free space.
     *
     * @param path in witch path's sdcard
     *
     * @return 剩余空间是否足够
     */
    private fun adjustSplitThreshold(path: String): Boolean {
        val available = FileUtils.getAvailableSpace(path)
        var succeeded = true
        // Free space is measured in split-size units: 300 MiB on external storage, 50 MiB
        // elsewhere. With 50 MiB units, 120 MiB free lies between 100 and 150, so the next recheck
        // waits 20 writes. Less than one unit free returns false. A value equal to a boundary
        // takes the earlier, longer branch.
        val splitSize = if (FileUtils.isInExternalStorage(path)) 300 * 1024 * 1024L else (50 * 1024 * 1024L)

        if (splitSize * 3 <= available && available <= Long.MAX_VALUE) {
            splitCountdown = 30
        } else if (splitSize * 2 <= available && available <= splitSize * 3) {
            splitCountdown = 20
        } else if (splitSize <= available && available <= splitSize * 2) {
            splitCountdown = 5
        } else {
            succeeded = false
        }

        return succeeded
    }

    /**
     * Get writed file length, subclass must override this method.
     * 获取已写入的文件长度，子类必须自行实现此方法。
     *
     * @return file writed length 文件已写入长度
     */
    abstract fun getLength(): Long

    /**
     * External storage card removed monitor broadcast receiver.
     * 外接存储卡移除监听广播接收器。
     *
     * 当SD卡移除时，自动销毁文件记录对象。
     */
    inner class SdcardReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (Intent.ACTION_MEDIA_EJECT == intent?.action) {
                // The broadcast data is a file URI. Stripping the scheme leaves the mount path,
                // and any file path containing it is treated as lying on the ejected media.
                val path = intent?.dataString?.replace("file://", "")
                if (null != path && filePath?.contains(path) == true) {
                    // ended is set before destroy so that later writes return 2005; destroy itself
                    // only clears valid.
                    ended = true
                    destroy()
                }
            }
        }
    }

    /**
     * File instance factory.
     * 创建文件记录的工厂。
     */
    companion object {

        /** 流写入类型，对应 [getStreamType] */
        private const val STREAM_TYPE = 0

        /** 通道写入类型，对应 [getChannelType]  */
        private var CHANNEL_TYPE = 0x1

        /**
         * 返回系统定义的通道写入类型标记。
         *
         * @return channel file writer type flag 通道写入类型标记
         */
        fun getChannelType(): Int {
            return CHANNEL_TYPE
        }

        /**
         * 返回系统定义的流写入类型标记。
         *
         * @return stream file writer type flag 流写入类型标记
         */
        fun getStreamType(): Int {
            return STREAM_TYPE
        }

        /**
         * 根据指定类型创建一个文件记录类。
         *
         * @param context runtime context 运行时上下文
         * @param type record instance type 实例类型，[getChannelType] [getStreamType]
         *
         * @return new FileRecord instance without initialized 一个未经初始化的文件记录实例
         */
        fun create(context: Context, type: Int): FileRecord {
            // Any type other than the channel type, including unknown values, yields a stream
            // record.
            return if (type == getChannelType()) {
                //file channel writing
                ChannelFileRecord(context)

            } else {
                //stream writing
                StreamFileRecord(context)
            }
        }
    }
}
