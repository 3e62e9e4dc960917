/*
 * Translation request holding the text, the target language and an optional source language,
 * tagged with its session number through the inherited setTags when built.
 */
package com.fenrorex.universal.entity.translate

import com.fenrorex.universal.entity.IndateBean
import com.fenrorex.universal.entity.language.Language

/**
 * 翻译请求
 */
data class TransRequest(
        var session: Int = 0,
        var srcLang: Language? = null,
        var dstLang: Language,
        var text: String,
        var prefix: String? = null
) : IndateBean() {

    init {
        // An omitted session tags the request with 0.
        setTags(session)
    }

    /**
     * 指定的翻译引擎，-1 表示由 TranslateManager 选择
     */
    var defaultProvider: Int = -1
}
