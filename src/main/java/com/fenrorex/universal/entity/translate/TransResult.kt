/*
 * Holds one translation outcome: error_code 0 means success, and trans_result holds the translated
 * segments that TranslateManager joins with newlines.
 */
package com.fenrorex.universal.entity.translate

data class TransResult(
        var session: Int = 0,
        var fromLangId: String = "",
        var toLangId: String = "",
        var error_code: Int = 0,
        var error_msg: String = "",
        var trans_result: Array<Result>? = null
)
