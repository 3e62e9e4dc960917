/*
 * Receives finished translation responses and failure codes; TranslateManager sends six specific
 * codes to onException and all others to onError.
 */
package com.fenrorex.universal.translate

import com.fenrorex.universal.entity.translate.TransRespone

interface ITranslateCallback {
    fun onResult(respone: TransRespone)
    fun onError(session:Int, errorCode:Int)
    fun onException(session:Int, errorCode:Int)
}
