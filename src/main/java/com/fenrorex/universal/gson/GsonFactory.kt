package com.fenrorex.universal.gson

import com.google.gson.Gson

/**
 * Gives the same Gson instance as [GsonHolder].
 */
object GsonFactory {

    @JvmStatic
    fun getGson(): Gson = GsonHolder.getGson()
}
