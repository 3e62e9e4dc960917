package com.fenrorex.ai.local.files

/**
 * Raw ls -l columns as text. size is "" for six-field directory lines.
 */
data class FileInfo(val permission: FilePermission? = null,
                    val user: String? = null,
                    val group: String? = null,
                    val size: String? = null,
                    val date: String? = null,
                    val time: String? = null,
                    val path: String? = null)
