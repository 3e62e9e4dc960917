package com.fenrorex.ai.local.files

/**
 * The device's system and app-data folders. Where they can't be had, the setting "device.root"
 * names a folder that stands for the device's root: "/data/data" is then "<device.root>/data/data".
 */
object DeviceFolders {
    fun of(path: String): String {
        val root = System.getProperty("device.root")
        return if (root.isNullOrEmpty()) path else root + path
    }
}
