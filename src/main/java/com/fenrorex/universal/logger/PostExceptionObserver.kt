/*
 * Handles the reply to an exception batch upload. Code 8000 clears all stored records in memory
 * and on file through ExceptionManage.clearExceptions. Other codes and errors are only logged, so
 * the records stay for the next heartbeat upload.
 */
package com.fenrorex.universal.logger

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.http.BaseReply
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PostExceptionObserver : Observer<BaseReply<String>> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(reply: BaseReply<String>) {
        when (reply.code) {
            8000 -> {
                Logger.info("post exception to server ok")
                ExceptionManage.clearExceptions()
            }
            else -> {
                Logger.warn("post exception to server failure, ${reply.code}")
            }
        }
    }

    override fun onError(e: Throwable) {
        Logger.error("post exception to server exception : ${e.message}")
    }
}
