/*
 * Holds one translation result; language ids are -1 when unknown.
 */
package com.fenrorex.model.ai.translate

data class TranslateReply(val session: Int,
                          val srcLangId: Int,
                          val dstLangId: Int,
                          val resultText: String?,
                          val srcText: String?)
