package app.soltavex.common

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Puts the HCI SDK's data files (shipped in the assets folder "soltavex") into the data path the
 * SDK reads; files already there are kept.
 */
object SoltaVexResources {

    private const val ASSET_DIR = "soltavex"

    fun prepareData(context: Context, path: String) {
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
        val names = try {
            context.assets.list(ASSET_DIR) ?: emptyArray()
        } catch (e: IOException) {
            emptyArray<String>()
        }
        for (name in names) {
            val target = File(dir, name)
            if (target.exists()) continue
            try {
                context.assets.open("$ASSET_DIR/$name").use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
            } catch (e: IOException) {
                target.delete()
            }
        }
    }
}
