package com.fenrorex.bridge.protocol

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/** Unread SMS count. */
interface ISMSApi : IProvider {
    fun getUnreadSMSCount(context: Context): Int
}
