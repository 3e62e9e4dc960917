/*
 * Gives one entry point onto the parsed configuration. Each getter goes to the matching helper's
 * singleton and reads a SparseArray or list keyed by integer id, and a missing id gives null. The
 * exception is a language id that is missing from the language table: it falls back to the OCR
 * table and then to a Language assembled from flags and provider numbers. The ISO lookups read a
 * three-level table from ISOHelper: by kind, then by provider, then by id.
 */
package com.fenrorex.universal.audio

import android.content.Context
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.flag.Flag
import com.fenrorex.universal.entity.iso.LanguageISO
import com.fenrorex.universal.entity.key.KeyConfig
import com.fenrorex.universal.entity.language.LangRecognize
import com.fenrorex.universal.entity.language.LangSynthesis
import com.fenrorex.universal.entity.language.LangTranslate
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.language.LocalLanguage
import com.fenrorex.universal.entity.ocr.OCRConfig
import com.fenrorex.universal.entity.pair.TranslatePair
import com.fenrorex.universal.utils.config.FlagConfigHelper
import com.fenrorex.universal.utils.config.ISOHelper
import com.fenrorex.universal.utils.config.KeyConfigHelper
import com.fenrorex.universal.utils.config.LanguageConfigHelper
import com.fenrorex.universal.utils.config.LocalLanguageConfigHelper
import com.fenrorex.universal.utils.config.OcrConfigHelper
import com.fenrorex.universal.utils.config.TranslatePairConfigHelper

object ConfigRepository {

    /**
     * Returns at once after starting a new thread. Getters called in the meantime reach the same
     * getInstance calls on the caller's thread and do not wait for that thread.
     */
    fun startConfigParsing(context: Context) {
        Thread(ConfigParseTask(context)).start()
    }

    fun getLanguageConfigs(context: Context): SparseArray<Language>? =
            LanguageConfigHelper.getInstance(context).configs

    /**
     * Example: id 5 is absent from the language table but present in the OCR table with langId 12.
     * The result is language 12 if it exists, otherwise a Language built for id 12.
     */
    fun getLanguageById(context: Context, id: Int): Language? {
        return getLanguageConfigs(context)?.get(id) ?: getLanguageFromOcr(context, id)
    }

    fun getLanguageList(context: Context): List<Language>? =
            LanguageConfigHelper.getInstance(context).getLanguages()

    fun getKeyConfigs(context: Context): SparseArray<KeyConfig>? =
            KeyConfigHelper.getInstance(context).configs

    fun getKeyConfig(context: Context, id: Int): KeyConfig? = getKeyConfigs(context)?.get(id)

    fun getFlagConfigs(context: Context): SparseArray<Flag>? = FlagConfigHelper.getInstance(context).configs

    fun getFlag(context: Context, id: Int): Flag? = getFlagConfigs(context)?.get(id)

    fun getOcrConfigs(context: Context): SparseArray<OCRConfig>? = OcrConfigHelper.getInstance(context).configs

    fun getOcrConfig(context: Context, id: Int): OCRConfig? = getOcrConfigs(context)?.get(id)

    fun getOcrConfigList(context: Context): List<OCRConfig>? = getOcrConfigs(context)?.toList()

    fun getLocalLanguageConfigs(context: Context): SparseArray<LocalLanguage>? =
            LocalLanguageConfigHelper.getInstance(context).configs

    fun getLocalLanguageList(context: Context): List<LocalLanguage>? = getLocalLanguageConfigs(context)?.toList()

    fun getTranslatePairs(context: Context): List<TranslatePair>? = TranslatePairConfigHelper.getInstance(context).getPairs()

    /**
     * Copies values in SparseArray index order, which is ascending key order, and skips null
     * values. Keys {3, 7} give [value of 3, value of 7]. A null or empty array gives null, not an
     * empty list.
     */
    fun <T> SparseArray<T>?.toList(): List<T>? {
        val size = this?.size() ?: 0
        if (size > 0) {
            val list = mutableListOf<T>()
            for (i in 0 until size) {
                val key = this!!.keyAt(i)
                this.get(key)?.let { list.add(it) }
            }
            return list
        }
        return null
    }

    // ISO tables by index: 0 recognition, 1 synthesis, 2 translation
    fun recognizeIso(providerId: Int, nmtId: Int): LanguageISO? {
        // The context-free ISOHelper.build() is nullable, and a null at any level gives null.
        // apply runs on the final value even when it is null, so misses are logged too.
        return ISOHelper.build()?.configs?.get(0)?.get(providerId)
                ?.get(nmtId).apply { Logger.logFormat("recognize iso : $this") }
    }

    fun synthesisIso(providerId: Int, nmtId: Int): LanguageISO? {
        return ISOHelper.build()?.configs?.get(1)?.get(providerId)
                ?.get(nmtId).apply { Logger.logFormat("synthesis iso : $this") }
    }

    fun translateIso(providerId: Int, nmtId: Int): LanguageISO? {
        return ISOHelper.build()?.configs?.get(2)?.get(providerId)
                ?.get(nmtId)
    }

    /**
     * Passing the context gives a non-null ISOHelper, so the first null check is skipped. Of the
     * load variants, only loadTranslateIso logs.
     */
    fun loadRecognizeIso(context: Context, providerId: Int, nmtId: Int): LanguageISO? =
            ISOHelper.build(context).configs?.get(0)?.get(providerId)
                    ?.get(nmtId)

    fun loadSynthesisIso(context: Context, providerId: Int, nmtId: Int): LanguageISO? =
            ISOHelper.build(context).configs?.get(1)?.get(providerId)
                    ?.get(nmtId)

    fun loadTranslateIso(context: Context, providerId: Int, nmtId: Int): LanguageISO? =
            ISOHelper.build(context).configs?.get(2)?.get(providerId)
                    ?.get(nmtId).apply { Logger.logFormat("translate iso : $this") }

    fun getLanguageFromOcr(context: Context, id: Int): Language? =
            getOcrConfig(context, id)?.let { resolveLanguage(context, it) }

    /**
     * When the language table has langId, that Language is returned, so its id is langId and not
     * the OCR id that was looked up.
     */
    fun resolveLanguage(context: Context, ocr: OCRConfig): Language {
        val langId = ocr.langId
        val language = getLanguageConfigs(context)?.get(langId)
        return language ?: createLanguageWithProviders(
                context,
                langId,
                ocr.ttsProvider,
                ocr.nmtProvider
        )
    }

    /**
     * Both recognition providers are fixed to 0. Through createLanguage's argument order,
     * ttsProvider ends up in synthesis and nmtProvider in translate.
     */
    fun createLanguageWithProviders(context: Context, id: Int, ttsProvider: Int, nmtProvider: Int): Language =
            createLanguage(context, id, 0, 0, ttsProvider, nmtProvider)

    /**
     * Name and subname come from the flag with the same id, with subname read from subname_zh. If
     * there is no flag, they keep Language's defaults.
     */
    fun createLanguage(
            context: Context,
            id: Int, rProvider: Int,
            rsProvider: Int,
            tProvider: Int, nProvider: Int
    ): Language {
        val language = Language()
        language.id = id
        getFlag(context, id)?.let {
            language.name = it.name
            language.subname = it.subname_zh
        }
        language.recognition = LangRecognize().apply {
            this.provider = rProvider
            this.streamProvider = rsProvider
        }
        language.translate = LangTranslate().apply {
            this.provider = nProvider
        }
        language.synthesis = LangSynthesis().apply {
            this.provider = tProvider
        }
        return language
    }

}
