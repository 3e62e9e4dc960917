/*
 * Translates text on a worker thread, picking a registered ITranslate by provider id.
 * translateAsync wraps the request in a TranslateTask for the pool's translate executor. The task
 * calls translateNow, which runs buildResponse and then dispatchTranslate synchronously on that
 * thread. A success is delivered by the task through onResult. Failures are reported inside
 * buildResponse through onException or onError. The callback field is read when the result
 * arrives, so setCallback should be called before requests are queued.
 */
package com.fenrorex.universal.dispatch

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.thread.ThreadPoolManager
import com.fenrorex.universal.translate.ITranslate
import com.fenrorex.universal.translate.ITranslateCallback

class TranslateManager(context: Context) {

    /**
     * Keyed by provider id; registering the same id again replaces the earlier translator.
     */
    private val translators = SparseArray<ITranslate>()
    private var callback: ITranslateCallback? = null

    fun registerTranslate(translateWhat: Int, provider: ITranslate) {
        translators.put(translateWhat, provider)
        Logger.debug("translate, register : $translateWhat , object = $provider")
    }

    /**
     * Returns the live array, so changes made by the caller affect later dispatch.
     */
    fun getTranslators(): SparseArray<ITranslate> {
        return translators
    }

    fun setCallback(callback: ITranslateCallback?) {
        this.callback = callback
    }

    fun reset() {

    }

    fun translateAsync(request: TransRequest) {
        val task = TranslateTask(this, request)
        ThreadPoolManager.getInstance().getTranslateExecutor().execute(task)
    }

    private fun dispatchTranslate(request: TransRequest): TransResult {
        // 源语言和翻译语言一样，则直接翻译，直接返回结果
        if (request.srcLang != null && request.srcLang?.id == request.dstLang.id){
            Logger.info("The translation language is the same and returns directly")
            return TransResult(request.session, request.dstLang.getLangCodeFor(request.srcLang?.translate?.provider
                    ?: -1), request.dstLang.getLangCodeFor(request.dstLang.translate.provider), 0, "",  Array(1, {
                Result(request.text, request.text)
            }))
        }


        // A missing source language is carried as -1, so the translator reports its own error.
        val from = request.srcLang?.id ?: -1
        val to = request.dstLang.id
        var provider = request.srcLang?.translate?.provider ?: -1
        val dstLangProvider = request.dstLang.translate?.provider ?: -1
        // Example: a source provider of 3 and a target provider of 5 become 22. A translator must
        // then be registered under 22, or the request fails with 59003.
        if (provider != dstLangProvider) {
            // 跨平台翻译均用微软
            provider = 22
        }
        Logger.info("translate provider : $provider")
        // SparseArray.get returns null for an unregistered id, which leads to the 59003 result
        // below.
        val translate = translators.get(provider)
        Logger.debug("translate provider : $provider, translate : $translate")
        var result = if (translate != null) {
            translate.translate(request.session, request.text, from, to)
        } else {
            null
        }
        // A missing translator or a null result both become error 59003. notifyError sends that to
        // onError because it is not one of the exception codes.
        if (result == null) {
            result = TransResult(request.session, request.dstLang.getLangCodeFor(provider), request.dstLang.getLangCodeFor(provider), 59003)
        }
        return result
    }

    private fun buildResponse(request: TransRequest): TransRespone? {
        val result = dispatchTranslate(request)
        if (result.error_code == 0) {
            val trans_result = result.trans_result
            if (trans_result != null) {
                // A null prefix becomes empty. Example: prefix "P" and translations "a" and "b"
                // give "Pa\nb".
                val stringBuilder = StringBuilder(request.prefix ?: "")
                run {
                    var i = 0
                    val trans_result_length = trans_result.size
                    while (i < trans_result_length) {
                        if (i == 0) {
                            stringBuilder.append(trans_result[i].dst)
                        } else {
                            stringBuilder.append("\n").append(trans_result[i].dst)
                        }
                        i++
                    }
                }
                var transResult = stringBuilder.toString()

                // 将数字字符实体还原为对应的特殊字符
                if (!TextUtils.isEmpty(transResult)) {
                    // The patterns contain no regex metacharacters, so each one matches its
                    // literal text.
                    transResult = transResult.replace("&#34;".toRegex(), "\"")
                    transResult = transResult.replace("&#39;".toRegex(), "'")
                    transResult = transResult.replace("&#60;".toRegex(), "<")
                    transResult = transResult.replace("&#62;".toRegex(), ">")
                    // The ampersand entity is restored last, so "&#38;#34;" becomes "&#34;" and is
                    // not decoded a second time into a quote.
                    transResult = transResult.replace("&#38;".toRegex(), "&")
                }
                return TransRespone(request.session, request.srcLang, request.dstLang, transResult)
            } else {
                Logger.error("translate result is null")
                // 59001 reports a result that claimed success but carried no translations.
                notifyError(request.session, 59001)
            }
        } else {
            Logger.error("translate failure, code = ${result.error_code}")
            notifyError(request.session, result.error_code)
        }
        // On any failure this returns null, so TranslateTask delivers nothing through onResult.
        return null
    }

    private fun notifyError(session: Int, errorCode: Int) {
        // Only these six codes go to onException, and every other code goes to onError. With no
        // callback set, the error is dropped.
        if (errorCode == 58000 || errorCode == 58001 ||
                errorCode == 54004 || errorCode == 54001 ||
                errorCode == 52002 || errorCode == 52003) {
            callback?.onException(session, errorCode)
        } else {
            callback?.onError(session, errorCode)
        }
    }

    companion object {

        /**
         * These helpers give TranslateTask access to the manager's private members. translateNow
         * blocks the calling thread until the translation finishes.
         */
        fun translateNow(owner: TranslateManager, request: TransRequest): TransRespone? {
            return owner.buildResponse(request)
        }

        fun getCallback(owner: TranslateManager): ITranslateCallback? {
            return owner.callback
        }

        /**
         * Provider ids 1 and 21 both map to the google code, and 2 and 22 both map to microsoft.
         * Any other id, including -1, gives an empty string.
         */
        private fun Language.getLangCodeFor(provider: Int): String {
            return when(provider){
                1, 21 -> translate.google
                2, 22 -> translate.microsoft
                3 -> translate.baidu
                5 -> translate.youdao
                7 -> translate.soltavex
                else -> ""
            }
        }
    }
}
