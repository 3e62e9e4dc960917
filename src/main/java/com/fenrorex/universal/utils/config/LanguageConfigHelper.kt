/*
 * Singleton that loads the language config into a SparseArray keyed by language id. It also keeps
 * the parsed list in its own order for getLanguages. notifyChanged sends an app broadcast, and
 * getInstance refills the weak context reference whenever it has been cleared.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.language.LangBean
import com.fenrorex.universal.entity.language.Language
import java.lang.ref.WeakReference

class LanguageConfigHelper private constructor(context: Context) : BaseConfigHelper<Language>(context) {

    /**
     * Set as a side effect of loadConfig and null before any load. It keeps its previous value
     * when a parse returns null.
     */
    private var languages: List<Language>? = null

    override val name: String
        get() = "mono_language_config.json"

    override fun notifyChanged() {
        val cxt = contextRef.get() ?: return
        cxt.sendBroadcast(Intent("com.fenrorex.universal.LanguageConfigChange"))
    }

    override fun loadConfig(): SparseArray<Language> {
        val configs = SparseArray<Language>()
        val context = this.contextRef.get() ?: return configs
        val langBean = parser(context, LangBeanType().type) as LangBean?
        if (langBean != null) {
            languages = langBean.language
            languages?.let {
                if (!it.isEmpty()) {
                    for (lang in it) {
                        configs.put(lang.id, lang)
                    }
                }
            }
        }
        return configs
    }

    /**
     * Returns the list in parsed order, unlike the array, which is ordered by id. The list may be
     * null or empty.
     */
    fun getLanguages(): List<Language>? {
        // loading the configs fills the language list
        configs
        return languages
    }

    companion object {

        private var instance: LanguageConfigHelper? = null

        fun getInstance(context: Context): LanguageConfigHelper {
            if (instance == null) {
                synchronized(LanguageConfigHelper::class.java) {
                    if (instance == null) {
                        instance = LanguageConfigHelper(context.applicationContext)
                    }
                }
            }
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }
}
