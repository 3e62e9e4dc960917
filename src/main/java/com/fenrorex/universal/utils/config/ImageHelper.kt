/*
 * Keeps a single per-process instance that loads image entries from a JSON config into a
 * SparseArray keyed by each image's key, and also keeps the parsed list in order. getImageList
 * reads configs first so that a pending reload runs before the list is returned. A change sends a
 * broadcast through the held context.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.image.Image
import com.fenrorex.universal.entity.image.ImageBean
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

class ImageHelper private constructor(context: Context) : BaseConfigHelper<Image>(context) {


    override fun notifyChanged() {
        contextRef.get()?.apply {
            sendBroadcast(Intent("com.fenrorex.universal.ImageChange"))
        }
    }

    override val name: String
        get() = "mono_image_config.json"

    private var imageList:List<Image> ?= null

    override fun loadConfig(): SparseArray<Image> {
        val images = SparseArray<Image>()
        contextRef.get()?.apply {
            val type = object :TypeToken<ImageBean>(){}.type
            // A null parse returns the empty map at once and leaves imageList unchanged.
            val it: ImageBean = parser<ImageBean>(this,type) ?: return images
            imageList = it.config
            imageList?.apply {
                if (isNotEmpty()) {
                    // When two images share a key, the later one replaces the earlier one in the
                    // map, while the list still holds both.
                    forEach { image ->
                        images.put(image.key, image)
                    }
                }
            }
        }
        return images
    }

    fun getImageList(): List<Image>? {
        configs
        return imageList
    }


    companion object {

        private var helper: ImageHelper? = null

        fun build(context: Context): ImageHelper {
            if (helper == null) {
                synchronized(ImageHelper::class.java) {
                    if (helper == null) {
                        val ctx = context.applicationContext
                        helper = ImageHelper(ctx)
                    }
                }
            }
            // Here a cleared reference is replaced with the context that was passed in, not with
            // its application context.
            if (helper?.contextRef?.get() == null) {
                helper?.contextRef = WeakReference(context)
            }
            return helper!!
        }

    }
}
