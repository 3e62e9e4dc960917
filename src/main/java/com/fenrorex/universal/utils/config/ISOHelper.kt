/*
 * Keeps a single per-process instance that loads language support for each provider from a JSON
 * config into three nested SparseArrays. The outer key is the category (0 recognize, 1 synthesis,
 * 2 translate), the middle key is the provider and the inner key is langId, which maps to a
 * LanguageISO. Each load also switches NetworkDetector on or off from the bean's enabled field.
 * After a change it sends a broadcast through the held context.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.iso.ISOBean
import com.fenrorex.universal.entity.iso.ISOItem
import com.fenrorex.universal.entity.iso.LanguageISO
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import com.fenrorex.universal.network.NetworkDetector

/**
 *
 * Notes: 用来配置各个厂商的支持语言
 *
 */
class ISOHelper private constructor(context: Context) : BaseConfigHelper<SparseArray<SparseArray<LanguageISO>>>(context) {

    companion object {

        private var helper: ISOHelper? = null

        /**
         * Returns null until build(context) has run once.
         */
        fun build(): ISOHelper? {
            return helper
        }

        fun build(context: Context): ISOHelper {
            if (helper == null) {
                synchronized(ISOHelper::class.java) {
                    if (helper == null) {
                        val ctx = context.applicationContext
                        helper = ISOHelper(ctx)
                    }
                }
            }
            // Replaces a cleared weak reference with the application context so that later loads
            // and broadcasts still have a context.
            if (helper?.contextRef?.get() == null) {
                helper?.contextRef = WeakReference(context.applicationContext)
            }
            return helper!!
        }

    }

    override fun notifyChanged() {
        contextRef.get()?.let {
            val intent = Intent("com.fenrorex.universal.LanguageISOConfigChange")
            it.sendBroadcast(intent)
        }
    }

    override val name: String
        get() = "mono_language_iso_config.json"

    override fun loadConfig(): SparseArray<SparseArray<SparseArray<LanguageISO>>> {
        val cfgs = SparseArray<SparseArray<SparseArray<LanguageISO>>>()
        // Without a context, or when parsing returns null, an empty map is returned and the base
        // getter retries on the next access.
        contextRef.get()?.let { context ->
            val type = object :TypeToken<ISOBean>(){}.type
            val bean = parser<ISOBean>(context, type)
            bean?.let {
                // Runs on every reload, so the detector follows the current file; only the value 1
                // enables it.
                NetworkDetector.setEnabled(bean.enabled == 1)
                var cfg: SparseArray<SparseArray<LanguageISO>>?
                cfg = bean.recognize.toSparseArray()
                cfg?.let {
                    cfgs.put(0, it)
                }
                cfg = bean.synthesis.toSparseArray()
                cfg?.let {cfgs.put(1, it)}
                cfg = bean.translate.toSparseArray()
                cfg?.let {cfgs.put(2, it)}
            }
        }
        return cfgs
    }

    /**
     * Items with empty content are skipped, and so are entries with an empty language; a repeated
     * langId or provider overwrites the earlier one. For example, a recognize item with provider 3
     * and an entry with langId 5 ends up at cfgs[0][3][5].
     */
    private fun List<ISOItem>?.toSparseArray(): SparseArray<SparseArray<LanguageISO>>? {
        var cfg:SparseArray<SparseArray<LanguageISO>>? = null
        if (!this.isNullOrEmpty()) {
            cfg = SparseArray<SparseArray<LanguageISO>>()
            forEach {
                val list = it.content
                if (!list.isNullOrEmpty()) {
                    val table = SparseArray<LanguageISO>()
                    list.forEach {
                        if (it.language.isNotEmpty()) {
                            table.put(it.langId , it)
                        }
                    }
                    cfg.put(it.provider, table)
                }
            }
        }
        return cfg
    }


}
