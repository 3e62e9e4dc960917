package com.fenrorex.model.ai

/**
 * AI模型接口
 *
 */
interface IModel<T : IProperty> {
    /**
     * 执行ai模型
     */
    fun start(): Boolean

    /**
     * 停止模型
     */

    fun stop(): Boolean

    /**
     * 取消模型
     */
    fun cancel(): Boolean

    /**
     * 销毁模型
     */
    fun destroy()
}
