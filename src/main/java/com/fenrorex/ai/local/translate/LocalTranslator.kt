package com.fenrorex.ai.local.translate

import android.content.Context
import com.fenrorex.ai.local.db.dao2.Pair
import com.fenrorex.ai.local.impl.InitManager
import com.fenrorex.device.ApiKeys
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.LanguageCodes
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate
import com.microsoft.translator.local.Translator
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Offline translation through the local service. The key is loaded before binding starts, and
 * requests fail with 59002 until onConnected fires.
 */
class LocalTranslator(private val context: Context) : ITranslate {
    private var key: String = loadKey()
    private val bound = AtomicBoolean(false)

    init {
        bindService()
    }

    private fun loadKey(): String {
        // Falls back to the built-in key when the config, its translate section or its key is
        // null.
        return ConfigRepository.getKeyConfig(context, 2)?.translate?.key
                ?: ApiKeys.getMicrosoftTranslateKey()
    }

    override fun onDestroy() {
        unbindService()
    }

    override fun retryCount(count: Int) {
    }

    private val langPairs = ArrayList<Pair>()
    /**
     * Returns true when the pair was already present and false when it was just added, so no pair
     * is stored twice.
     */
    private fun registerPair(fromId: Int, toId: Int): Boolean {
        var exist = false
        val pair = Pair(fromId, toId)
        if (langPairs.size > 0) {
            for (item in langPairs) {
                if (item.srcLangId == pair.srcLangId && item.dstLangId == pair.dstLangId) {
                    exist = true
                    break
                }
            }
        }
        if (!exist) {
            langPairs.add(pair)
        }
        return exist
    }

    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {
        val textList = arrayListOf(query)
        val fromLang = getLangCode(fromId)
        val toLang = getLangCode(toId)
        val result: TransResult
        if (bound.get()) {
            // Engines are initialised only on the first request for each from/to pair, and the
            // pair is recorded before the init call.
            val isRegisterd = registerPair(fromId, toId)
            if (!isRegisterd) {
                val clock = System.currentTimeMillis()
                Translator.initializeOfflineEngines(fromLang, toLang)
                Logger.info("init local translate engines : ${System.currentTimeMillis() - clock}")
            }
            val reply = Translator.translate(key, "", fromLang, toLang, textList)
            // A reply that is not an error is reported as code 0, whatever errorCode holds.
            val errorCode = if (reply.isError) reply.errorCode else 0
            var results: Array<Result>? = null
            when (errorCode) {
                0 -> {
                    results = toResults(reply.data)
                }
                501 -> {
                    // rebind the local service
                    bound.set(false)
                    bindService()
                }
                500 -> {
                    Logger.error("local translate error ${reply.errorCode}, ${reply.errorMessage}, restart mt")
                    InitManager.retryMSMT(context, 20)
                }
                else -> {
                    Logger.error("local translate error ${reply.errorCode}, ${reply.errorMessage}")
                }
            }
            result = TransResult(session, fromLang, toLang, errorCode, reply.errorMessage ?: "", results)
        } else {
            Logger.error("local translate service no bound")
            // This starts a rebind for later calls. This call still fails, since bound only
            // becomes true in onConnected.
            bindService()
            result = TransResult(session, fromLang, toLang, 59002, "local service no bound", null)
        }
        return result
    }

    /**
     * A null or empty list yields an empty array, never null. Each string becomes one Result.
     */
    private fun toResults(respone: List<String>?): Array<Result> {
        val results = ArrayList<Result>()
        val count = respone?.size ?: 0
        if (count > 0 && respone != null) {
            for (text in respone) {
                val result = Result(dst = text)
                results.add(result)
            }
        }
        return results.toTypedArray()
    }

    private fun getLangCode(id: Int): String {
        return LanguageCodes.toLanguageCode(id)
    }

    private fun bindService() {
        if (!bound.get()) {
            // bound changes only in these callbacks and in unbindService. compareAndSet makes
            // repeated callbacks harmless.
            val result = Translator.start(context, object : Translator.ServiceListener {
                override fun onConnected() {
                    bound.compareAndSet(false, true)
                    Logger.info("local translator onConnected")
                }

                override fun onDisconnected() {
                    bound.compareAndSet(true, false)
                    Logger.info("local translator onDisconnected")
                }

                override fun onDied() {
                    bound.compareAndSet(true, false)
                    Logger.info("local translator onDied")
                }
            })
            // reload the translate key for this start result
            if (result == 0x34) {
                key = loadKey()
            }
            Logger.info("bind local translate result : $result")
        }
    }

    private fun unbindService() {
        // stop is called whether or not the service has connected yet, so a pending bind is
        // released too.
        bound.set(false)
        Translator.stop()
    }
}
