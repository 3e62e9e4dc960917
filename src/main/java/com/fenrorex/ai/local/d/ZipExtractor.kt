/*
 * Unpacks a zip archive into a destination directory and returns the path of its first entry.
 * extractFirstEntryPath checks that the source exists, runs extractEntries to write every entry,
 * then reopens the archive only to read the first entry's name. Every output path passes through
 * ensureInsideRoot, which throws an IOException when an entry resolves outside the destination.
 * That exception, like any other IOException during extraction, is caught at the top, and the
 * result is then null.
 */
package com.fenrorex.ai.local.d

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipFile

object ZipExtractor {

    /**
     * Returns null if srcPath does not exist; for dstPath "/data/x" and a first entry "model/", it
     * returns "/data/x/model/".
     */
    fun extractFirstEntryPath(srcPath: String, dstPath: String): String? {

        var firstPath: String? = null

        val srcFile = File(srcPath)
        if (srcFile.exists()) {
            try {
                extractEntries(srcFile, dstPath)
                val firstEntry = ZipFile(srcFile).use { it.entries().nextElement() }
                // The entry name is used as decoded by the zip reader, the same as
                // during extraction.
                val firstEntryName = "${dstPath}/${firstEntry.name}"
                firstPath = firstEntryName
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return firstPath
    }

    /**
     * The implementation of decompression is based on java its own API
     */
    private fun extractEntries(srcFile: File, dstPath: String) {

        // The archive stays open for the whole loop and is closed in the outer finally, even when
        // an entry throws.
        val zipFile = ZipFile(srcFile)
        try {

        val zList = zipFile.entries()

        while (zList.hasMoreElements()) {
            var ze = zList.nextElement()
            // Directory entries only create folders, after the same containment check used for
            // files.
            if (ze.isDirectory) {
                val dirstr = "${dstPath}/${ze.name}"
                val f = File(dirstr)
                ensureInsideRoot(dstPath, f)
                f.mkdirs()
            } else {
                val entryName = ze.name
                var os: OutputStream? = null
                var istr: InputStream? = null
                // Resolving first checks containment and creates parent folders before the output
                // stream is opened.
                val entryFile = resolveEntryFile(dstPath, entryName)
                try {
                    os = BufferedOutputStream(FileOutputStream(entryFile))
                    istr = BufferedInputStream(zipFile.getInputStream(ze))
                    val buf = ByteArray(4096)
                    var len = istr.read(buf)
                    // read returns -1 at end of data, which ends the loop.
                    while (len > 0) {
                        os.write(buf, 0, len)
                        len = istr.read(buf)
                    }
                    os.flush()
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close; close errors are printed, not thrown.
                    if (istr != null) {
                        try {
                            istr.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                    if (os != null) {
                        try {
                            os.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
        } finally {
            zipFile.close()
        }
    }

    /**
     * Splits the entry name on "/" and nests each segment under the root, e.g. "a/b/c.bin" becomes
     * root/a/b/c.bin.
     */
    private fun resolveEntryFile(rootPath: String, entryName: String) : File {

        var resultFile = File(rootPath)

        val entries = entryName.split("/")

        // Each path segment of the entry name becomes a nested file under the root,
        // and the parent directories are created as needed
        if (entries.size >= 1) {

            entries.forEach {
                val entry = it
                resultFile = File(resultFile, entry)
            }

            ensureInsideRoot(rootPath, resultFile)

            val parentFile = resultFile.parentFile
            if (parentFile.exists().not())
                parentFile.mkdirs()
        }
        return resultFile
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Example: root "/out" with
     * entry "../etc/x" becomes "/etc/x", which is neither "/out" nor under "/out/", so it throws.
     * The added separator keeps a sibling such as "/outside" from passing as a prefix match.
     */
    private fun ensureInsideRoot(rootPath: String, file: File) {
        val base = File(rootPath).canonicalPath
        val target = file.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        if (target != base && !target.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target dir: ${file.path}")
        }
    }

}
