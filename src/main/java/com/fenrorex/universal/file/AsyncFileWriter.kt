package com.fenrorex.universal.file

import android.content.Context
import com.fenrorex.universal.thread.ThreadPoolManager
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Asynchronous file writer.
 * 异步写文件工具类。
 *
 * @property context runtime running context  运行时的上下文
 */
class AsyncFileWriter private constructor(private val context: Context) {

    /** writing file record when file open no system error 文件记录写入实例 */
    internal var record: FileRecord? = null
    /** the file that will be written to 文件路径 */
    private lateinit var filePath: String
    /** the flag of file auto split 是否可分割 */
    private var append: Boolean = false
    /** error callback 错误回调 */
    internal var callback: ErrorCallback? = null
    /** is it writing, true means ready to write, false means any error do not need write 是否可写入 */
    internal val writing = AtomicBoolean(false)

    /**
     * 所有的异步写任务使用该线程池执行。
     */
    private val executor: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getWriteExecutor()

    /**
     * Designate the file to write in.
     * 指定待写入的文件
     *
     * @param path target path 待写入的文件路径
     *
     * @return the instance 返回当前实例
     */
    fun setFilePath(path: String): AsyncFileWriter {
        this.filePath = path
        return this
    }

    /**
     * Set the auto split flag of the file record.
     * Return this instance self.
     * <br></br>
     * 设置文件记录是否可分割（写入时检查剩余空间）。返回当前实例。
     *
     * @param append auto split flag 是否可分割
     *
     * @return instance the self 返回当前实例
     */
    fun setAppend(append: Boolean): AsyncFileWriter {
        this.append = append
        return this
    }

    /**
     * Set the error callback object.
     * Return the instance self.
     *
     * @param callback the error callback 错误回调
     *
     * @return instance the self 返回当前实例
     */
    fun setErrorCallback(callback: ErrorCallback): AsyncFileWriter {
        this.callback = callback
        return this
    }

    /**
     * Open the file.
     * 打开文件。该方法执行成功后才能写入。
     *
     * @param recordType file record type 文件写入方式，[FileRecord.getChannelType] [FileRecord.getStreamType]
     *
     * @return open result error code  写入结果错误代码
     */
    fun open(recordType: Int): Int {
        // Defaults to CREATE, so an existing file gives 2001.
        return open(recordType, FileRecord.WriteMode.CREATE)
    }

    /**
     * Open the file by set write mode.
     * 打开文件。该方法执行成功后才能写入。
     *
     * @param recordType file record type 文件写入方式，[FileRecord.getChannelType] [FileRecord.getStreamType]
     * @param mode       write mode 写入模式
     *
     * @return open result error code  写入结果错误代码
     */
    fun open(recordType: Int, mode: FileRecord.WriteMode): Int {
        val fileRecord = FileRecord.create(context, recordType)
        // The append flag is passed to setAutoSplit, so it turns free-space rechecking on. The
        // write mode comes only from the mode argument.
        fileRecord.setAutoSplit(append)
        // filePath is lateinit, so calling open before setFilePath throws.
        fileRecord.setFilePath(filePath)
        record = fileRecord

        val errorCode = fileRecord.open(mode)
        // Only a successful open lets queued writes proceed; otherwise each WriteTask reports 2007
        // through the callback.
        writing.set(errorCode == 0)
        return errorCode
    }

    /**
     * Get file length what was written in past.
     * Return 0 means no file open or file size is 0.
     * <br></br>
     * 获取已写入文件的长度。返回0可能是由于面写入文件或者文件大小为0。
     *
     * @return file size 文件大小
     */
    val length: Long
        get() = if (null != record) {
            record!!.getLength()
        } else {
            0L
        }

    /**
     * 关闭写文件管理，关闭写入线程池，销毁文件记录。
     */
    fun close() {
        // Also called from WriteTask when free space runs out, so it may run from the write
        // thread.
        ThreadPoolManager.getInstance().shutdownWrite()
        record?.destroy()
    }

    /**
     * Use the thread pool to write file asynchronous.
     * <br></br>
     * 使用异步线程写文件。
     *
     * @param bytes data to write 待写入数据
     */
    fun writeAsync(bytes: ByteArray) {
        val task = WriteTask(this, bytes)
        // Errors are not returned here; they reach the callback from the worker thread.
        executor.execute(task)
    }

    /**
     * Error handle interface.
     * 写文件时的异步错误回调接口。
     */
    interface ErrorCallback {
        /**
         * When occur any error will be called，and then constraint data will never written in.
         * 发生任何错误时调用该方法，发生错误后相应的数据不会写入。
         *
         * @param errorCode error code 错误代码
         */
        fun onError(errorCode: Int)
    }

    companion object {

        /**
         * Create a new instance of this class.
         *
         * @param context runtime context 运行时上下文
         */
        fun create(context: Context): AsyncFileWriter {
            return AsyncFileWriter(context)
        }
    }
}
