/*
 * Loads translate-pair JSON into a SparseArray keyed by list position. It also keeps the non-null
 * pairs in a list that getPairs exposes. One helper comes from getInstance and reads its context
 * weakly through contextRef in loadConfig and notifyChanged. getPairs reflects only what the
 * latest load with a non-empty list stored.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.pair.TranslatePair
import com.fenrorex.universal.entity.pair.TranslatePairBean
import java.lang.ref.WeakReference

class TranslatePairConfigHelper private constructor(context: Context) : BaseConfigHelper<TranslatePair>(context) {

    companion object {
        private var instance: TranslatePairConfigHelper? = null

        fun getInstance(context: Context): TranslatePairConfigHelper {
            if (instance == null) {
                synchronized(TranslatePairConfigHelper::class.java) {
                    if (instance == null) {
                        instance = TranslatePairConfigHelper(context.applicationContext)
                    }
                }
            }
            // Re-attach a context if the weakly held one has been collected
            if (instance?.contextRef?.get() == null) {
                // The caller's context is used directly, not its application context.
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

    override val name: String
        get() = "mono_translate_pair_config.json"

    override fun notifyChanged() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.TranslatePairChange"))
    }

    /**
     * This stays null until a load finds a non-empty list. A later load with no list keeps the
     * earlier contents.
     */
    private var pairs: MutableList<TranslatePair>? = null

    override fun loadConfig(): SparseArray<TranslatePair> {
        val sparse = SparseArray<TranslatePair>()
        contextRef.get()?.apply {
            val result = parser<TranslatePairBean>(this, TranslatePairBeanTypeToken().type)
            result?.apply {
                val list = (result as TranslatePairBean).config
                list?.apply {
                    if (!this.isNullOrEmpty()) {
                        pairs = ArrayList()
                        this.forEachIndexed { index, pair ->
                            pair?.apply {
                                // Null elements are skipped but still use up an index. For
                                // example, [a, null, b] gives {0: a, 2: b} and pairs [a, b].
                                sparse.put(index, pair)
                                pairs?.add(pair)
                            }
                        }
                    }
                }
            }
        }
        return sparse
    }

    /**
     * Returns the stored mutable list itself, not a copy.
     */
    fun getPairs() = pairs

}
