/*
 * Loads the OCR config JSON into a SparseArray keyed by each entry's langId and signals changes
 * with a broadcast. The singleton from getInstance holds its context weakly through contextRef,
 * which both loadConfig and notifyChanged read. Once that context is gone, neither method has any
 * effect.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.ocr.OCRBean
import com.fenrorex.universal.entity.ocr.OCRConfig
import java.lang.ref.WeakReference

class OcrConfigHelper private constructor(context: Context) : BaseConfigHelper<OCRConfig>(context) {
    companion object {
        private var instance: OcrConfigHelper? = null

        fun getInstance(context: Context): OcrConfigHelper {
            if (instance == null) {
                synchronized(OcrConfigHelper::class.java) {
                    if (instance == null) {
                        instance = OcrConfigHelper(context.applicationContext)
                    }
                }
            }
            // Re-attach a context if the weakly held one has been collected
            if (instance?.contextRef?.get() == null) {
                // This uses the caller's context as given, not its application context.
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

    override val name: String
        get() = "mono_ocr_config.json"

    override fun notifyChanged() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.OCRConfigChange"))
    }

    override fun loadConfig(): SparseArray<OCRConfig> {
        val sparse = SparseArray<OCRConfig>()
        contextRef.get()?.apply {
            val result = parser<OCRBean>(this, OcrBeanTypeToken().type)
            result?.apply {
                val list = (result as OCRBean).ocr
                list?.apply {
                    if (!this.isEmpty()) {
                        this.forEach {
                            // Entries are keyed by langId rather than by position. If two entries
                            // share a langId, only the later one remains, because SparseArray.put
                            // replaces the existing value.
                            sparse.put(it.langId, it)
                        }
                    }
                }
            }
        }
        // This is empty when the context, the parse result or the list is missing, or when the
        // list is empty.
        return sparse
    }
}
