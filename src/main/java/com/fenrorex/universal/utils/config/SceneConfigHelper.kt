/*
 * Turns the scene config JSON into a SparseArray keyed by each SceneConfig's provider value and
 * broadcasts when the config changes. getInstance shares one helper, and both loadConfig and
 * notifyChanged need its weakly held contextRef. Unlike the other helpers here, the constructor is
 * public, so instances can also be created outside getInstance.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.scene.SceneBean
import com.fenrorex.universal.entity.scene.SceneConfig
import java.lang.ref.WeakReference

class SceneConfigHelper(context: Context) : BaseConfigHelper<SceneConfig>(context) {
    companion object {
        private var instance: SceneConfigHelper? = null

        fun getInstance(context: Context): SceneConfigHelper {
            if (instance == null) {
                synchronized(SceneConfigHelper::class.java) {
                    if (instance == null) {
                        instance = SceneConfigHelper(context.applicationContext)
                    }
                }
            }
            // Re-attach a context if the weakly held one has been collected
            if (instance?.contextRef?.get() == null) {
                // The caller's context is stored as given, not its application context.
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

    override val name: String
        get() = "mono_scene_config.json"

    override fun notifyChanged() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.SceneConfigChange"))
    }

    override fun loadConfig(): SparseArray<SceneConfig> {
        val sparse = SparseArray<SceneConfig>()
        contextRef.get()?.apply {
            val result = parser<SceneBean>(this, SceneBeanTypeToken().type)
            result?.apply {
                val list = (result as SceneBean).config
                if (list?.isNotEmpty() == true) {
                    list.forEach { sceneConfig ->
                        sparse.put(sceneConfig.provider, sceneConfig)
                    }
                } else Logger.d("scene config is null")
            }
        }
        return sparse
    }
}
