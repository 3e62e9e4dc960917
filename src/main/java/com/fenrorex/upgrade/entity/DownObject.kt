package com.fenrorex.upgrade.entity

/**
 * Breakpoint of one package download: where the bytes of url are kept and how many of them are
 * there.
 */
data class DownObject(
        var url: String = "",
        var filePath: String = "",
        var readBytes: Long = 0L,
        var totalBytes: Long = 0L
)
