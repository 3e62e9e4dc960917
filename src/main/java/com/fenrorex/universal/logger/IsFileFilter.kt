/*
 * Accepts only regular files, so LoggerUploader skips subfolders such as .tmp.
 */
package com.fenrorex.universal.logger

import java.io.File
import java.io.FileFilter

internal object IsFileFilter : FileFilter{
    override fun accept(file: File): Boolean {
        return file.isFile()
    }
}
