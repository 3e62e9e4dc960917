package com.fenrorex.youdao.entity

/**
 * Youdao translate reply: errorCode "0" is success, translation holds the translated texts.
 */
data class YDTransResult(val errorCode: String = "", val translation: List<String>? = null)
