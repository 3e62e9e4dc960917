package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Whether the purchased combo / surf plan can be used. */
interface ISurfAvailable : IProvider {
    fun checkFunctionCombo(): Boolean
    fun checkSurfCombo(): Boolean
}
