package com.fenrorex.universal.file

/**
 * A write task that running in asynchronous thread.
 * 异步写文件写入任务。
 *
 * @property owner target writing file manager 待写入的文件工具类
 * @property bytes the data will be written 待写入数据
 */
internal class WriteTask internal constructor(private val owner: AsyncFileWriter, private val bytes: ByteArray) : Runnable {

    override fun run() {
        var errorCode = if (owner.writing.get() && owner.record != null) {
            owner.record!!.write(bytes)
        } else {
            2007
        }

        // On 2009 the writer is closed before the callback, so the pool and record are already
        // shut down when onError runs.
        if (errorCode != 0) {
            // 2009: not enough free space
            if (errorCode == 2009) {
                owner.close()
            }

            owner.callback?.onError(errorCode)
        }
    }
}
