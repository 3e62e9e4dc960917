package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** The system language. */
interface ILanguageApi : IProvider {
    fun getSystemLanguage(): String?
}
