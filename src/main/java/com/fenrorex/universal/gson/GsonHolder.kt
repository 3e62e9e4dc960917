package com.fenrorex.universal.gson

import com.google.gson.Gson

/**
 * The one Gson instance of the app.
 */
object GsonHolder {

    private val instance: Gson by lazy { Gson() }

    @JvmStatic
    fun getGson(): Gson = instance
}
