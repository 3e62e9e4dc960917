/*
 * Ends a log-file upload started by LoggerUploader. Whatever the reply code, and on completion or
 * error, it calls finishUpload, which deletes the temporary copy and frees the index. A reply
 * followed by onComplete calls it twice, and the second call finds nothing left.
 */
package com.fenrorex.universal.logger

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.http.BaseReply
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UploadLoggerObserver(private val item: LoggerUploader.Item) : Observer<BaseReply<String>> {
    override fun onComplete() {
        Logger.debug("upload logger complete")
        LoggerUploader.finishUpload(item)
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: BaseReply<String>) {
        Logger.debug("upload logger, ${item}${", code = ${value.code}, desc = ${value.msg}"}")
        LoggerUploader.finishUpload(item)
    }

    override fun onError(e: Throwable) {
        Logger.error("upload logger exception, ${item}, ${e.message}")
        LoggerUploader.finishUpload(item)
    }

}
