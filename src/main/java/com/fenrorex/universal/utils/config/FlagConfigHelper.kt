/*
 * Singleton that loads the flag config file through the base helper's parser and exposes it as a
 * SparseArray keyed by flag id. notifyChanged announces updates with an app broadcast. getInstance
 * refills the weak context reference whenever it has been cleared.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.flag.Flag
import com.fenrorex.universal.entity.flag.FlagBean
import java.lang.ref.WeakReference

class FlagConfigHelper private constructor(context: Context) : BaseConfigHelper<Flag>(context) {

    override val name: String
        get() = "mono_flag_config.json"

    override fun notifyChanged() {
        val cxt = contextRef.get() ?: return
        cxt.sendBroadcast(Intent("com.fenrorex.universal.FlagConfigChange"))
    }

    override fun loadConfig(): SparseArray<Flag> {
        val configs = SparseArray<Flag>()
        val context = this.contextRef.get() ?: return configs
        // A null parse result or an empty language list gives an empty array. A repeated id keeps
        // the last flag, since SparseArray.put replaces the earlier entry.
        val flagBean = parser(context, FlagBeanType().type) as FlagBean?
        flagBean?.language?.let {
            if (!it.isEmpty()) {
                for (flag in it) {
                    configs.put(flag.id, flag)
                }
            }
        }
        return configs
    }

    companion object {

        private var instance: FlagConfigHelper? = null

        /**
         * Double-checked creation keeps only the application context, so the singleton does not
         * hold on to an activity.
         */
        fun getInstance(context: Context): FlagConfigHelper {
            if (instance == null) {
                synchronized(FlagConfigHelper::class.java) {
                    if (instance == null) {
                        instance = FlagConfigHelper(context.applicationContext)
                    }
                }
            }
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context.applicationContext)
            }
            return instance!!
        }

    }

}
