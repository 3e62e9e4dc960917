/*
 * Declares an ARouter provider that gives two nullable language IDs, A and B, for a Context.
 */
package com.fenrorex.bridge.chatandintercom

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 *  对话的语言
 * */
interface IDialogueLang: IProvider {
    fun getALangID(context: Context): Int?
    fun getBLangID(context: Context): Int?
}
