package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Store of SOS messages. */
interface ISOSMessageApi : IProvider {
    fun saveSOSMessage(text: String): Boolean
    fun deleteSOSMessage(messageId: Int): Boolean
}
