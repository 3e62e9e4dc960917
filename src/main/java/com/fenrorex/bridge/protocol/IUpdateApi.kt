package com.fenrorex.bridge.protocol

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/** Update state of the app. */
interface IUpdateApi : IProvider {
    fun isUpdateAble(context: Context): Boolean
    fun isLocalVersionCanUse(context: Context): Boolean
    fun isLocalCanUse(context: Context): Boolean
}
