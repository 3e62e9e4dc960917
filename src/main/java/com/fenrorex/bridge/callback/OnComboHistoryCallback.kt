package com.fenrorex.bridge.callback

/**
 * Only whether a purchase record exists is reported, not the records.
 */
interface OnComboHistoryCallback{
    /**
     *  是否有购买记录的标志
     *  @param hasHistory true已经有购买记录 false 没有
     * */
    fun onHistory(hasHistory: Boolean)
}
