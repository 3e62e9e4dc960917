package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Product / SIM type of the device (BridgeConstants.SIM_TYPE_*). */
interface IProductApi : IProvider {
    fun setProductType(productType: Int)
    fun getProductType(): Int
}
