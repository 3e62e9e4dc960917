package com.fenrorex.bridge.callback

/**
 * state is a raw Int; this interface defines no named values for it.
 */
interface OnRentStateCallback{
    /**
     *  租用状态回调
     *  @param state 状态
     * */
    fun onRentState(state: Int)
}
