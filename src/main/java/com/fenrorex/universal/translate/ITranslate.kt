/*
 * Contract for one translation engine: synchronous translate by numeric language ids, a retry
 * count setting and teardown.
 */
package com.fenrorex.universal.translate

import com.fenrorex.universal.entity.translate.TransResult

interface ITranslate {
    fun translate(session:Int, text:String, src_lang:Int,  dst_lang:Int):TransResult
    fun retryCount(count: Int)
    fun onDestroy()
}
