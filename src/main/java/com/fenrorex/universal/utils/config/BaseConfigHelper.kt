/*
 * Loads an integer-keyed configuration from a JSON file and caches it in a SparseArray, with the
 * file name, the parsing into entries and the change notice left to subclasses through name,
 * loadConfig and notifyChanged. The configs getter is the single entry point: the first access,
 * made by init, calls loadConfig, and later accesses reuse the cache until it is empty or mChanged
 * is set. Subclasses usually call parser from loadConfig. parser reads the file from the app's
 * files directory, and if the file is missing it first copies a bundled asset there. configChanged
 * sets the flag, forces a reload through the getter and then calls notifyChanged.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.gson.GsonHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.Reader
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Notes: 配置文件的基本类
 *
 */
abstract class BaseConfigHelper<T>(context: Context) {

    var contextRef: WeakReference<Context> = WeakReference(context)

    private var mConfigs: SparseArray<T>? = null

    val configs: SparseArray<T>?
        get() {
            // A null cache, an empty cache or a set change flag all reload, so a loadConfig that
            // yields nothing is retried on every access.
            if ((mConfigs?.size() ?: 0) <= 0 || mChanged.get()) {
                // The flag is cleared only after loadConfig returns, so a change flagged during
                // the load is cleared without a second reload.
                mConfigs = loadConfig()
                mChanged.set(false)
            }
            return mConfigs
        }

    /**
     * Returns null when the key is absent or no cache exists.
     */
    fun getConfig(type: Int): T? {
        val configs: SparseArray<T>? = configs
        return configs?.get(type)
    }

    private val mChanged = AtomicBoolean(false)

    init {
        configs
    }

    fun configChanged() {
        // Only the caller that flips the flag from false to true triggers the reload and the
        // notice; the getter then sees true, reloads and clears it.
        if (mChanged.compareAndSet(false, true)) {
            mConfigs = configs
            notifyChanged()
        }
    }


    private fun parserBody(reader: Reader, type: Type): T {
        return GsonHolder.getGson().fromJson(reader, type)
    }

    /**
     * Returns null when neither the file nor any default asset exists, or when opening or parsing
     * fails, in which case the error is logged with the file name.
     */
    internal fun <R> parser(context: Context, type: Type): R? {
        var result: R? = null
        var inputStream: InputStream? = null
        try {
            val parent = StoragePaths.getFilesDirPath(context)
            // The files directory is checked first, so a copy placed there earlier takes
            // precedence over the bundled assets.
            var file: File? = File(parent, name)
            if (!file!!.exists()) {
                file = getDefault(context)
                if (file == null) {
                    return null
                }
            }
            inputStream = FileInputStream(file)
            val reader = InputStreamReader(inputStream)
            result = GsonHolder.getGson().fromJson<R>(reader, type)
            reader.close()
        } catch (e: Exception) {
            Logger.error(e, "parser config : $name")
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    private fun getDefault(context: Context): File? {
        // The asset under the "app/" folder is tried first, and the asset at the root of assets
        // with the same name is the fallback.
        var file = getDefault(context, "app/" + name)
        if (file == null) {
            Logger.info("default load from assets")
            file = getDefault(context, name)
        } else {
            Logger.info("default load from app")
        }
        return file
    }

    // Copies the given asset into the files directory and returns the copied file
    private fun getDefault(context: Context, key: String): File? {
        val file: File?
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // A missing asset throws here, which is caught below and turns into a null result.
            inputStream = context.assets.open(key)
            // The copy is always written under name, not key, so either asset ends up as the same
            // file that parser looks for.
            file = File(StoragePaths.getFilesDirPath(context), name)
            if (!file!!.exists()) {
                file.createNewFile()
            }
            outputStream = FileOutputStream(file)
            val buf = ByteArray(1024 * 4)
            var len: Int
            while (true) {
                len = inputStream!!.read(buf)
                // read returns -1 at end of stream, which ends the loop; a 0 return also stops it.
                if (len <= 0) {
                    break
                }
                outputStream.write(buf, 0, len)
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                outputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * Used both as the file name in the files directory and as the asset path.
     */
    internal abstract val name: String

    /**
     * Must return a new map; an empty map causes a reload on the next access.
     */
    internal abstract fun loadConfig(): SparseArray<T>

    internal abstract fun notifyChanged()

}
