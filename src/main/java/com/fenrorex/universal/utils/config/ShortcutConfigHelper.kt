/*
 * Parses the shortcut JSON config into a SparseArray keyed by each Shortcut's own index field and
 * broadcasts a change action. A single helper from getInstance reaches its context through the
 * weak contextRef. loadConfig also keeps the parsed bean and its list in private fields, and it
 * logs each way loading can end up empty.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.shortcut.Shortcut
import com.fenrorex.universal.entity.shortcut.ShortcutBean
import java.lang.ref.WeakReference

class ShortcutConfigHelper private constructor(context: Context) : BaseConfigHelper<Shortcut>(context) {
    companion object {
        private var instance: ShortcutConfigHelper? = null

        fun getInstance(context: Context): ShortcutConfigHelper {
            if (instance == null) {
                synchronized(ShortcutConfigHelper::class.java) {
                    if (instance == null) {
                        instance = ShortcutConfigHelper(context.applicationContext)
                    }
                }
            }
            // Re-attach a context if the weakly held one has been collected
            if (instance?.contextRef?.get() == null) {
                // This wraps the caller's context itself, not its application context.
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

    override val name: String
        get() = "mono_shortcut_config.json"

    override fun notifyChanged() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.ShortcutChange"))
    }

    /**
     * Reassigned on every load that has a context, and set to null when parsing fails.
     */
    private var shortcutBean: ShortcutBean? = null
    /**
     * Updated only when the bean is non-null, so a failed parse leaves the previous list in place.
     */
    private var shortcutList: List<Shortcut>? = null

    override fun loadConfig(): SparseArray<Shortcut> {
        val sparse = SparseArray<Shortcut>()
        contextRef.get()?.apply {
            shortcutBean = parser(this, ShortcutBeanTypeToken().type) as ShortcutBean?
            if (shortcutBean == null) {
                Logger.d("shortcuts bean is null")
                return@apply
            }

            shortcutList = shortcutBean?.config
            if (shortcutList?.isNotEmpty() == true) {
                shortcutList!!.forEach {
                    // The key is Shortcut.index, not the list position. If two shortcuts share an
                    // index, the later one is kept.
                    sparse.put(it.index, it)
                }
            } else Logger.d("shortcuts config is null")
        } ?: Logger.d("shortcuts context is null")
        return sparse
    }

}
