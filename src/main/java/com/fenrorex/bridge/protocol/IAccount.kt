package com.fenrorex.bridge.protocol

import android.os.Handler

import com.alibaba.android.arouter.facade.template.IProvider

/** Call-centre account; the balance is sent to the handler. */
interface IAccount : IProvider {
    fun getBalance(handler: Handler)
}
