/*
 * Routes translation requests to registered ITranslate engines keyed by integer provider id,
 * either on the caller's thread through translate or on the shared translate executor through
 * translateAsync and TranslateTask. Each request passes through buildResponse into doTranslate.
 * doTranslate picks a provider from the request default, configured language pairs, server items
 * and NetworkDetector. It returns early when both languages map to the same ISO code, and may
 * retry once on a fallback provider. buildResponse then joins the result segments and unescapes
 * HTML entities, or hands the error code to the callback. Engines must be registered before
 * requests arrive; destroy releases them and shuts down the executor.
 */
package com.fenrorex.universal.translate

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder.AppInfoHolder
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.ServerItemLists
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.network.NetworkDetector
import com.fenrorex.universal.network.NetworkMonitor
import com.fenrorex.universal.thread.ThreadPoolManager

class TranslateManager(private val context: Context) {

    /**
     * Engines keyed by provider id; registering an id again replaces the earlier engine, and
     * lookups for unregistered ids return null.
     */
    private val translators = SparseArray<ITranslate>()
    /**
     * Read by TranslateTask for results and by notifyError for failures; while it is null, both
     * are dropped.
     */
    internal var callback : ITranslateCallback? = null

    fun registerTranslate(type:Int, translate:ITranslate) {
        translators.put(type, translate)
        NetworkDetector.requestTranslate(type)
        Logger.i("translate, register : $type , object = ${translate.hashCode()}")
    }

    fun setCallback(l : ITranslateCallback?) {
        callback = l
    }

    fun reset() {

    }

    fun destroy() {

        // Walks by index because SparseArray keys are sparse; each engine gets onDestroy before
        // the map is cleared and the translate executor is shut down.
        for (i in 0..translators.size() - 1) {
            translators[translators.keyAt(i)].onDestroy()
        }
        translators.clear()
        ThreadPoolManager.getInstance().shutdownTranslate()
    }

    /**
     * 异步翻译
     */
    fun translateAsync(request: TransRequest) {

        // The task calls translate on an executor thread and forwards only non-null responses to
        // onResult, so callbacks arrive off the caller's thread.
        val task = TranslateTask(this, request)
        ThreadPoolManager.getInstance().getTranslateExecutor().execute(task)
    }

    /**
     * 同步翻译
     */
    fun translate(request: TransRequest) : TransRespone? {

        // Runs on the caller's thread; on failure it returns null after notifyError has already
        // passed the code to the callback.
        return buildResponse(request)
    }



    private fun findTranslate(lproviderId:Int, lsrc:Int, ldst:Int) : ITranslate? {

        // A missing engine is recorded with ExceptionManage under module 3 and null is returned,
        // which doTranslate treats as a failure.
        val t = translators[lproviderId]
        if (t == null) {
            val e = ExceptionBody()
            e.modules = 3
            e.detail = "Provider $lproviderId does not support src language $lsrc, dst language : $ldst"
            ExceptionManage.putException(e)
            return t
        }
        return t
    }

    private fun doTranslate(request: TransRequest) : TransResult {

        // lsrc is -1 when the request has no source language, which skips both the pair lookup and
        // the same-language check below.
        val lsrc = request.srcLang?.id ?: -1
        val ldst = request.dstLang.id
        // The request's default is kept only when it is non-negative and ServerItemLists reports
        // it available for lsrc to ldst; otherwise the block below replaces it.
        var providerId = request.defaultProvider

        var result: TransResult? = null

        // 没有指定可用的翻译引擎
        if (providerId < 0 || !ServerItemLists.isTranslateAvailable(providerId, lsrc, ldst)) {
            if (lsrc != -1) {
                // Example: a pair with src 5, dst 9, engine 3 and reverse 4 gives provider 3 for 5
                // to 9 and provider 4 for 9 to 5; the first matching pair wins, and -1 remains if
                // none match.
                val translatePairs = ConfigRepository.getTranslatePairs(context)
                providerId = -1
                if (!translatePairs.isNullOrEmpty()) {
                    for (pair in translatePairs) {
                        if (pair.src == lsrc && pair.dst == ldst) {
                            providerId = pair.engine
                            break
                        } else if (pair.dst == lsrc && pair.src == ldst) {
                            providerId = pair.reverse
                            break
                        }
                    }
                }
                Logger.i("priority engine $providerId, src: $lsrc, dst: $ldst")
            } else {
                providerId = -1
            }

            if (providerId == -1) {
                // A language without translate config counts as provider 17. If both sides share a
                // provider it is used directly; otherwise the first server item that matches
                // either side and is available for the pair is taken, with 17 as the last resort.
                val src = request.srcLang?.translate?.provider ?: 17
                val dst = request.dstLang.translate?.provider ?: 17

                if (src != dst) {
                    val items = ServerItemLists.translateItems
                    for (item in items) {
                        if ((src == item.provider || dst == item.provider) &&
                                ServerItemLists.isTranslateAvailable(item.provider, lsrc, ldst)) {
                            providerId = item.provider
                            break
                        }
                    }
                } else {
                    providerId = src
                }

                if (providerId == -1) {
                    providerId = 17
                }
            }

            // Provider 7 is never swapped. Any other may be replaced by NetworkDetector's pick,
            // but only if a translator is registered for it.
            val lproviderId = if (providerId != 7) {
                NetworkDetector.pickTranslateProvider(providerId, lsrc, request.dstLang.id)
            } else {
                providerId
            }

            // The substitute is adopted only if it is registered; otherwise the earlier providerId
            // stays even without an engine, and findTranslate reports that later.
            val translate = translators[lproviderId]
            if (translate != null) {
                providerId = lproviderId
            }
        }

        Logger.d("translate provider : $providerId")

        // 翻译语言相同时直接返回
        var translateEqual = false
        if ((request.srcLang?.id ?: -1) >= 0) {
            // Providers 4, 20, 16 and 17 use provider 1's ISO table for this comparison; a missing
            // code on either side counts as different.
            val provider = if (providerId == 4 || providerId == 20 || providerId == 16 || providerId == 17) {
                1
            } else {
                providerId
            }
            val src_language = ConfigRepository.translateIso(provider, request.srcLang!!.id)?.language
            val dst_language = ConfigRepository.translateIso(provider, request.dstLang.id)?.language
            translateEqual = (src_language?.equals(dst_language) ?: false)
            if (translateEqual) {
                Logger.d("translate src language equal dst language")
            }
        }

        if (translateEqual) {

            Logger.d("The translation language is the same and returns directly")
            // Skips the engine and returns code 0 with one segment whose source and target are
            // both the input, so the response carries the prefix plus the unchanged text.
            return TransResult(request.session,
                    getLanguageCode(request.srcLang!!, request.srcLang?.translate?.provider ?: -1),
                    getLanguageCode(request.dstLang, request.dstLang.translate.provider),
                    0, "", arrayOf(Result(request.text, request.text)))
        }

        val src = lsrc
        val dst = request.dstLang.id

        if (providerId != 7) {
            val translate = findTranslate(providerId, src, dst)
            Logger.i("translate provider : $providerId, translate : ${translate}")
            result = translate?.translate(request.session, request.text, src, dst)
            if (result?.error_code != 0) {
                // A null result also counts as a failure here. A failure on provider 13 is not
                // retried when 13 was the request's own default.
                if (providerId == 13 && providerId == request.defaultProvider) {
                    // 如果选择的是classiii， 并且失败了，则不再尝试classiii
                    Logger.i("classiii translate failure, Don't try again")
                } else {
                    Logger.i("translate failure, code : ${result?.error_code}")
                    if (AppInfoHolder.shouldRetry()) {
                        // Only one retry: any provider except 17 falls back to 17, and 17 falls
                        // back to 2; the retry's result replaces the first even if it also fails
                        // or is null.
                        providerId = if (providerId != 17) 17 else 2
                        Logger.i("retry translate, provider : ${providerId}")
                        val tr = findTranslate(providerId, src, dst)
                        result = tr?.translate(request.session, request.text, src, dst)
                    }
                }
            }
        } else {
            // Provider 7 is called only when src and dst are each 108 or 0; any other pair leaves
            // result null, which becomes 59003 below.
            if ((src == 108 || src == 0) && (dst == 108 || dst == 0)) {
                val tr = findTranslate(providerId, src, dst)
                Logger.i("translate provider : $providerId, translate : ${tr}")
                result = tr?.translate(request.session, request.text, src, dst) ?: result
            }
        }
        if (result == null) {
            result = TransResult(request.session, getLanguageCode(request.dstLang, providerId),
                getLanguageCode(request.dstLang, providerId), 59003)
        }
        if (result?.error_code != 0) {
            val fail_code = result?.error_code ?: 0
            // Detection starts for the final provider, which is the retry provider if a retry ran,
            // and only for codes NetworkDetector classes as failures; every nonzero code is still
            // logged.
            if (NetworkDetector.isFailureCode(fail_code)) {
                NetworkDetector.startDetect(providerId)
            }
            val e = ExceptionBody()
            e.modules = 3
            e.detail = "translate failure, error code : ${fail_code}, provider : $providerId, source language : $src" +
                ", target language : $dst;network info : ${NetworkMonitor.details} "
            ExceptionManage.putException(e)
        }
        // Cannot be null here because of the 59003 fallback above.
        return result!!
    }

    private fun buildResponse(request: TransRequest) : TransRespone? {

        val result = doTranslate(request)

        val respone : TransRespone?
        if (result.error_code == 0) {

            val results = result.trans_result
            if (results != null) {
                // Segments are joined with newlines after the optional prefix, so prefix "A: "
                // with targets "x" and "y" gives "A: x" with "y" on the next line.
                var dstText = request.prefix ?: ""
                val builder = StringBuilder(dstText)
                var isFirst = true
                for (ret in results) {
                    if (!isFirst) {
                        builder.append("\n")
                    }
                    builder.append(ret.dst)
                    isFirst = false
                }
                dstText = builder.toString()
                if (TextUtils.isEmpty(dstText).not()) {
                    dstText = dstText.replace("&#34;", "\"")
                    dstText = dstText.replace("&#39;", "'")
                    // "&#38;" is decoded after the quote entities, so "&#38;#39;" becomes "&#39;"
                    // rather than "'".
                    dstText = dstText.replace("&#60;", "<")
                    dstText = dstText.replace("&#62;", ">")
                    dstText = dstText.replace("&#38;", "&")
                }
                respone = TransRespone(request.session, request.srcLang, request.dstLang, dstText, request.text)
            } else {
                Logger.e("translate result is null")
                respone = null
                // A success code with no segments is reported as 59001 and yields null.
                notifyError(request.session, 59001)
            }
        } else {
            Logger.e("translate failure, code = ${result.error_code}")
            respone = null
            notifyError(request.session, result.error_code)
        }
        // Only set when a response was built; a null response reaches the caller after notifyError
        // has already fired.
        respone?.srcText = request.text
        return respone
    }

    private fun notifyError(session:Int, error:Int) {

        when (error) {
            // These six codes go to onException and every other code to onError; with no callback
            // set, nothing is sent.
            58000, 58001, 54004, 54001, 52002, 52003 -> {
                callback?.onException(session, error)
            }
            else -> {
                callback?.onError(session, error)
            }
        }
    }

    companion object {
        private fun getLanguageCode(language: Language, providerId: Int): String {

            // Returns an empty string when ConfigRepository has no mapping for this provider and
            // language id.
            return ConfigRepository.translateIso(providerId, language.id)?.language ?: ""
        }
    }
}
