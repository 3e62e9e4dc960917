/*
 * Wraps a TranslateManager in a single shared instance that registers numbered translation
 * providers by device type and feature flags, then runs translations from settings held in one
 * builder. Callers get the builder from obtain(), fill it, call build() to validate, then call
 * start() for an asynchronous request or translate() for a blocking one. Both paths check
 * authorization through Authentication2 before turning the builder's language ids into a
 * TransRequest via ConfigRepository. Results and errors reach the ICallback stored in the builder.
 * The builder lives as long as the instance, so values set for one request stay for the next
 * unless overwritten; obtain() resets only the provider.
 */
package com.fenrorex.model.ai.translate

import android.content.Context
import android.text.TextUtils
import com.fenrorex.baidu.translate.BaiduTranslator
import com.fenrorex.classiii.translate.ClassiiTranslate
import com.fenrorex.google.translate.GoogleTranslateProvider
import com.fenrorex.library.cloud.CloudTranslate
import com.fenrorex.library.cloud.recognition.CloudTranslate as PaperCloudTranslate
import com.fenrorex.library.cloud.translate.CloudTranslate as TencentNmtTranslate
import com.fenrorex.logger.Logger
import com.fenrorex.microsoft.translate.MicrosoftTranslator
import com.fenrorex.mirai.translate.NmtTranslator
import com.fenrorex.model.ai.AiModelManager
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication2
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.translate.ITranslateCallback
import com.fenrorex.universal.translate.TranslateManager
import com.fenrorex.xinyi.translate.XinyiTranslate
import com.fenrorex.yunyi.translate.YunyiTranslator
import com.fenrorex.youdao.translate.YoudaoTranslator
import app.soltavex.translate.HciMtTranslator
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class TranslateModel private constructor(context: Context) : IModel<TranslateModel.TranslateRequestBuilder> {

    private val params = TranslateRequestBuilder()
    /**
     * Used only to log the elapsed time when an asynchronous result arrives.
     */
    private var lastRequestTime = 0L
    private val translator: TranslateManager
    private val callback: ITranslateCallback

    companion object TranslateModelCompanion {

        private var instance: TranslateModel? = null
        /**
         * Set by each new instance; once the referenced context is collected, obtain() discards
         * the instance and builds a new one.
         */
        private var contextRef: WeakReference<Context>? = null

        private fun release() {
            Logger.debug("release translate model")
            instance?.destroy()
            instance = null
        }

        /**
         * Returns the shared builder rather than the model, so the fluent chain ends at build().
         */
        fun obtain(context: Context): TranslateRequestBuilder {
            if (null == contextRef?.get()) {
                release()
            }
            if (instance == null) {
                synchronized(TranslateModel::class.java) {
                    if (instance == null) {
                        instance = TranslateModel(context)
                    }
                }
            }
            // Provider goes back to -1 on every obtain(), so a provider chosen for an earlier
            // request does not carry over, while session, languages, text and callback do.
            instance!!.params.run {
                setProvider(-1)
                return this
            }
        }
    }

    init {
        translator = TranslateManager(context)
        lastRequestTime = System.currentTimeMillis()
        Logger.info("create translate model")
        contextRef = WeakReference(context)
        // providers are registered by their numeric id, depending on the device type
        val deviceType = AiModelManager.deviceType
        // Type 8 gets only provider 15. Every other type gets 3, 5, 4, 2, 17 and 16, plus 1 when
        // enableGoogle is set. Type 6 then adds 15 and 13, type 10 adds nothing, and any other
        // type adds 18 and 14.
        when (deviceType) {
            8 -> {
                translator.registerTranslate(15, NmtTranslator(context))
            }

            else -> {
                translator.run {
                    registerTranslate(3, BaiduTranslator(context))         // 百度翻译
                    registerTranslate(5, YoudaoTranslator(context))
                    registerTranslate(4, CloudTranslate(context))
                    registerTranslate(2, MicrosoftTranslator(context))    // 微软翻译
                    registerTranslate(17, PaperCloudTranslate(context))
                    registerTranslate(16, TencentNmtTranslate(context))

                    if (AiModelManager.props.enableGoogle) {
                        registerTranslate(1, GoogleTranslateProvider(context))    // 谷歌翻译
                    }
                }
                when (deviceType) {
                    6 -> {
                        translator.run {
                            registerTranslate(15, NmtTranslator(context))
                            registerTranslate(13, ClassiiTranslate())         // Classii 翻译
                        }
                    }

                    10 -> {

                    }

                    else -> {
                        translator.run {
                            registerTranslate(18, XinyiTranslate(context))
                            registerTranslate(14, YunyiTranslator(context))       // 云译翻译
                        }
                    }
                }
            }
        }
        // Provider 7 is added on top of any device type's set when enableSoltavex is set.
        if (AiModelManager.props.enableSoltavex) {
            translator.registerTranslate(7, HciMtTranslator(context))
        }
        translator.reset()

        // Reads the builder's callback when each event fires, not when the request starts. Both
        // exceptions and errors become ICallback.onError, with the arguments reordered from
        // (session, code) to (code, session).
        callback = object : ITranslateCallback {

            override fun onResult(result: TransRespone) {
                Logger.debug("translate time:" + (System.currentTimeMillis() - lastRequestTime))
                params.getCallback()?.onResult(toReply(result))
            }

            override fun onException(session: Int, code: Int) {
                Logger.error("translate exception : $code, session: $session")
                params.getCallback()?.onError(code, session)
            }

            override fun onError(session: Int, code: Int) {
                Logger.warn("translate error : $code, session: $session")
                params.getCallback()?.onError(code, session)
            }
        }
    }

    /**
     * Returns true as soon as a live context exists. The later false on a null request changes the
     * result only if getToken calls back before returning.
     */
    override fun start(): Boolean {
        var ret = false
        contextRef?.get()?.let {
            ret = true
            val authentication2 = Authentication2.getInstance(it)
            authentication2.getToken(object : Authentication2.AuthCallback {
                override fun onResult(state: Int) {
                    when (state) {
                        // 0: authorized
                        0 -> {
                            val request = buildRequest()
                            if (request != null) {
                                translator.run {
                                    setCallback(callback)
                                    translateAsync(request)
                                }
                                Logger.debug("TransRequest: $request")
                                lastRequestTime = System.currentTimeMillis()
                            } else {
                                ret = false
                                Logger.warn("translate request is null")
                                // A request that cannot be built is reported with code 58001 and
                                // the builder's current session.
                                params.getCallback()?.onError(58001, params.getSession())
                            }
                        }
                        else -> params.getCallback()?.onError(state, params.getSession())
                    }
                }
            })
        }
        return ret
    }

    /**
     * Neither cancel nor stop has any effect; both always report false.
     */
    override fun cancel() = false

    override fun stop() = false

    override fun destroy() {
        Logger.debug("destroy translate model")
        translator.destroy()
        // Clears the shared instance so the next obtain() creates a new one; contextRef is left as
        // it is.
        instance = null
    }

    /**
     * Uses the stored auth result instead of requesting a token, and returns null when the context
     * is gone, auth state is not 0, or the request cannot be built.
     */
    fun translate(): TranslateReply? {
        var ret: TransRespone? = null
        contextRef?.get()?.also {
            val authentication2 = Authentication2.getInstance(it)
            val state = authentication2.getAuthResult()
            when (state) {
                0 -> {
                    buildRequest()?.also {
                        translator.run {
                            setCallback(callback)
                            ret = translate(it)
                        }
                    }
                }
                else -> {
                    params.getCallback()?.onError(state, params.getSession())
                }
            }
        }
        return toReply(ret)
    }

    /**
     * A null response gives null. A missing language becomes -1, so a response with srcLang absent
     * and dstLang id 3 yields srcLangId -1 and dstLangId 3.
     */
    private fun toReply(respone: TransRespone?): TranslateReply?
            = respone?.let { TranslateReply(it.session,
            respone.srcLang?.id ?: -1,
            respone.dstLang?.id ?: -1,
            respone.text,
            respone.srcText) }

    /**
     * Returns null when the context is gone or either language id is unknown to ConfigRepository.
     * Text must already be non-null, which build() ensures by rejecting empty text.
     */
    private fun buildRequest(): TransRequest? {
        var ret: TransRequest? = null
        val context = contextRef?.get()
        if (context != null) {
            val srcLanguage = ConfigRepository.getLanguageById(context, params.getSrcLang())
            if (srcLanguage != null) {
                val dstLanguage = ConfigRepository.getLanguageById(context, params.getDstLang())
                if (dstLanguage != null) {
                    ret = TransRequest(
                            params.getSession(),
                            srcLanguage,
                            dstLanguage,
                            params.getText()!!
                    )
                    // Stays -1 unless setProvider was called after obtain().
                    ret.defaultProvider = params.getProvider()
                } else {
                    Logger.warn("translate, no support language ${params.getDstLang()}")
                }
            } else {
                Logger.warn("translate, no support language ${params.getSrcLang()}")
            }
        } else {
            Logger.warn("translate, invalid context")
        }
        return ret
    }


    /**
     * An inner class, so every setter writes into the one model that owns it. Language ids default
     * to -1, which checkParams rejects until both are set.
     */
    inner class TranslateRequestBuilder : IProperty {

        private var session: Int = 0
        private var srcLang: Int = -1
        private var dstLang: Int = -1
        private var text: String? = null
        private var provider: Int = -1
        private var callback: ICallback? = null

        fun setProvider(provider: Int): TranslateRequestBuilder {
            this.provider = provider
            return this
        }

        fun getProvider(): Int {
            return provider
        }

        fun setSession(session: Int): TranslateRequestBuilder {
            this.session = session
            return this
        }

        fun getSession(): Int {
            return session
        }

        fun setDstLang(langId: Int): TranslateRequestBuilder {
            this.dstLang = langId
            return this
        }

        fun getDstLang(): Int {
            return dstLang
        }

        fun setSrcLang(langId: Int): TranslateRequestBuilder {
            this.srcLang = langId
            return this
        }

        fun getSrcLang(): Int {
            return srcLang
        }

        fun setText(text: String): TranslateRequestBuilder {
            this.text = text
            return this
        }

        fun getText(): String? {
            return text
        }

        fun setCallback(callback: ICallback?): TranslateRequestBuilder {
            this.callback = callback
            return this
        }

        fun getCallback(): ICallback? {
            return callback
        }

        /**
         * Returns the owning model after validation, or throws InvalidParameterException.
         */
        fun build(): TranslateModel {
            return validate()
        }
    }

    private fun validate(): TranslateModel {
        checkParams()
        return this
    }

    /**
     * Ids below zero are rejected, so a builder left at its default srcLang of -1 throws here.
     * Null or empty text also throws.
     */
    private fun checkParams() {
        if (params.getSrcLang() < 0) {
            throw InvalidParameterException("Invalid source language id = ${params.getSrcLang()}")
        }
        if (params.getDstLang() < 0) {
            throw InvalidParameterException("Invalid traget language id = ${params.getDstLang()}")
        }
        if (TextUtils.isEmpty(params.getText())) {
            throw InvalidParameterException("Invalid translate text = ${params.getText()}")
        }
    }
}
