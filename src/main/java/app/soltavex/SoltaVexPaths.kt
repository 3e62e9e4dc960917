/*
 * Holds the SoltaVex directory, the shared external root plus "/soltavex", built once.
 */
package app.soltavex

import com.fenrorex.universal.config.StoragePaths

object SoltaVexPaths {
    private val path: String = StoragePaths.externalRoot + "/soltavex"

    fun getPath(): String {
        return path
    }
}
