/*
 * Reads the local-language JSON config into a SparseArray keyed by list position and sends a
 * broadcast when it changes. getInstance creates one shared helper bound to the application
 * context. Both loadConfig and notifyChanged reach the context through the inherited contextRef.
 * If that reference has been cleared, loading yields an empty array and no broadcast is sent.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.language.LocalBean
import com.fenrorex.universal.entity.language.LocalLanguage
import java.lang.ref.WeakReference

class LocalLanguageConfigHelper private constructor(context: Context) : BaseConfigHelper<LocalLanguage>(context) {
    companion object {
        private var instance: LocalLanguageConfigHelper? = null

        fun getInstance(context: Context): LocalLanguageConfigHelper {
            if (instance == null) {
                synchronized(LocalLanguageConfigHelper::class.java) {
                    if (instance == null) {
                        instance = LocalLanguageConfigHelper(context.applicationContext)
                    }
                }
            }
            // Re-attach a context if the weakly held one has been collected
            if (instance?.contextRef?.get() == null) {
                // The caller's own context is wrapped here, not its application context.
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

    override val name: String
        get() = "mono_local_language.json"

    override fun notifyChanged() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.LocalLanguageChange"))
    }

    override fun loadConfig(): SparseArray<LocalLanguage> {
        val sparse = SparseArray<LocalLanguage>()
        contextRef.get()?.apply {
            val result = parser<LocalBean>(this, LocalBeanTypeToken().type)
            result?.apply {
                val list = (result as LocalBean).language
                list?.apply {
                    if (!this.isEmpty()) {
                        // Keys are list positions, so a list [en, fr] becomes {0: en, 1: fr}.
                        this.forEachIndexed { index, localLanguage ->
                            sparse.put(index, localLanguage)
                        }
                    }
                }
            }
        }
        // This is empty when the context is gone, the parser returns null, or the list is null or
        // empty.
        return sparse
    }
}
